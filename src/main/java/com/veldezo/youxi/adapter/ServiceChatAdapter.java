/*
 * Shows a customer-service chat as a RecyclerView list of messages. Each message gets a "self" or
 * "target" bubble layout, chosen by comparing its sender with the logged-in user's id. The
 * constructor injects the UserStore through the hosting activity's component. getItemViewType and
 * setupView both read that store, so injection must finish before the first bind. New messages go
 * into the head or a given position of the shared list, and each insert is followed by the
 * matching notify call so adapter positions stay in step.
 */
package com.veldezo.youxi.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.Message;
import com.squareup.picasso.Picasso;
import com.veldezo.youxi.R;
import com.veldezo.youxi.activity.BaseActivity;
import com.veldezo.youxi.store.preference.UserStore;
import com.veldezo.youxi.utils.UriUtils;

import java.util.List;

import javax.inject.Inject;

public class ServiceChatAdapter extends RecyclerView.Adapter<ServiceChatAdapter.ViewHolder> {
    private static final int TYPE_SELF = 1;

    private static final int TYPE_TARGET = 2;

    @Inject
    UserStore mUserStore;

    /**
     * Held by reference, so the caller's list and getMessages see every insert made here, and
     * outside edits need their own notify calls.
     */
    private List<Message> mMessages;
    private LayoutInflater mLayoutInflater;

    public List<Message> getMessages() {
        return mMessages;
    }

    /**
     * The context must be a BaseActivity; any other Context fails the cast, and mUserStore is then
     * never set.
     */
    public ServiceChatAdapter(Context context, List<Message> messages) {
        mMessages = messages;
        mLayoutInflater = LayoutInflater.from(context);
        ((BaseActivity) context).component().inject(this);
    }

    public void appendList(int position, List<Message> list) {
        // The count comes from the inserted list, not mMessages: inserting 3 messages at position
        // 5 notifies positions 5 to 7.
        int orgSize = list.size();
        mMessages.addAll(position, list);
        notifyItemRangeInserted(position, orgSize);
    }

    public void addData(Message message) {
        // Index 0 is the head of the list; every existing message shifts down by one.
        mMessages.add(0, message);
        notifyItemInserted(0);
    }

    public void addData(List<Message> messages) {
        int size = messages.size();
        mMessages.addAll(0, messages);
        notifyItemRangeInserted(0, size);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        if (viewType == TYPE_SELF) {
            view = mLayoutInflater.inflate(R.layout.item_chat_self, parent, false);
            return new ContentViewHolder(view);
        }
        if (viewType == TYPE_TARGET) {
            view = mLayoutInflater.inflate(R.layout.item_chat_target, parent, false);
            return new ContentViewHolder(view);
        }
        view = mLayoutInflater.inflate(R.layout.item_chat_error, parent, false);
        return new ErrorViewHolder(view);
    }

    /**
     * getItemViewType returns only TYPE_SELF or TYPE_TARGET, and both build a ContentViewHolder,
     * so the cast holds for every bound holder.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ((ContentViewHolder) holder).setupView(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The user id is made a string by appending "", so an id of 42 matches a sender of "42";
        // any other sender is shown as the other party.
        if (mMessages.get(position).from().equals(mUserStore.getUser().getId() + "")) {
            return TYPE_SELF;
        }
        return TYPE_TARGET;
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    private class ContentViewHolder extends ViewHolder {
        TextView mTextViewChat, mTextViewTime;
        ImageView mImageViewAvatar;


        ContentViewHolder(View view) {
            super(view);
            mTextViewChat = view.findViewById(R.id.text_view_chat);
            mImageViewAvatar = view.findViewById(R.id.image_view_avatar);
        }

        public void setupView(int position) {
            Message model = mMessages.get(position);

            // Reads the holder's own view type instead of recomputing it from position, so it
            // always matches the layout inflated in onCreateViewHolder.
            final int type = getItemViewType();

            // Only the user's own bubbles load an avatar, taken from the stored user; the other
            // side's ImageView keeps whatever its layout supplies.
            if (type == TYPE_SELF) {
                Uri uri = UriUtils.buildUriAppendWithScheme(mUserStore.getUser().getAvatarUrl());
                Picasso.get()
                        .load(uri)
                        .placeholder(R.color.primary)
                        .fit()
                        .centerCrop()
                        .into(mImageViewAvatar);
            }

            // Only text bodies are rendered; any other body type shows a fixed notice text
            // instead.
            if (model.body() instanceof EMTextMessageBody) {
                final String text = ((EMTextMessageBody) model.body()).getMessage();
                mTextViewChat.setText(text);
            } else {
                mTextViewChat.setText("暂不支持此消息类型");
            }
        }
    }

    private class ErrorViewHolder extends ViewHolder {

        ErrorViewHolder(View view) {
            super(view);
        }
    }


    abstract class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }
}
