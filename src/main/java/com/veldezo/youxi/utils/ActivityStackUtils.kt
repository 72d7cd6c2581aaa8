/*
 * Groups activities under string keys so a whole flow can be closed at once: add pushes an
 * activity onto its key's stack, remove drops one, and clear finishes all of a key's activities
 * and empties its stack.
 */
package com.veldezo.youxi.utils

import android.app.Activity
import android.support.v4.app.ActivityCompat

import java.util.HashMap
import java.util.Stack

object ActivityStackUtils{
    const val TYPE_LAUNCH = "TYPE_LAUNCH"
    const val TYPE_LOGIN = "TYPE_LOGIN"
    const val TYPE_FORGOT = "TYPE_FORGOT_PASSWORD"
    const val TYPE_MOD_PHONE = "TYPE_MOD_PHONE"

    /**
     * Each key gets its own stack, which is created on the first add for that key.
     */
    private val stacks = HashMap<String, Stack<Activity>>()

    fun add(type:String, activity: Activity){
        var stack = stacks[type]
        if(stack == null){
            stack = Stack<Activity>()
        }
        stack.add(activity)
        stacks.put(type, stack)
    }

    fun remove(type:String, activity: Activity){
        var stack = stacks[type]
        // For an unknown key this empty stack makes the size check return early, so nothing is
        // stored.
        if(stack == null){
            stack = Stack<Activity>()
        }
        if(stack.size == 0){
            return
        }
        stack.remove(activity)
        stacks.put(type, stack)
    }

    fun clear(type:String){
        var stack = stacks[type]
        if(stack == null){
            stack = Stack<Activity>()
        }
        if(stack.size == 0){
            return
        }
        // Walks from the top of the stack, so the most recently added activity is finished first.
        for(i in stack.lastIndex downTo 0){
            ActivityCompat.finishAfterTransition(stack.get(i))
        }
        stack.clear()
        stacks.put(type, stack)
    }
}
