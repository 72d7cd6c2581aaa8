/*
 * Comment record with reply metadata and a nested list of child comments of the same type, passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor handle all
 * fourteen fields in one identical order. child goes last and is written through each child's own
 * writeToParcel, so a whole reply tree travels depth first in one parcel. The no-arg constructor
 * leaves every field at its default, which leaves child null.
 */
package com.veldezo.youxi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CommentModel extends BaseModel {

    /**
     * Each entry is parcelled recursively, so these lists must form a tree. A comment that
     * appeared among its own descendants would recurse without end.
     */
    private List<CommentModel> child;

    public int getReply_count() {
        return reply_count;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    /**
     * Kept apart from child; nothing in this class keeps it in step with child.size().
     */
    private int reply_count;

    public String getReply_first_username() {
        return reply_first_username;
    }

    public void setReply_first_username(String reply_first_username) {
        this.reply_first_username = reply_first_username;
    }

    private String reply_first_username;

    private String id;
    private String uuid;
    private String user_id;
    private String user_name;
    private String path;
    private String reply_id;

    public List<CommentModel> getChild() {
        return child;
    }

    public void setChild(List<CommentModel> child) {
        this.child = child;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getReply_id() {
        return reply_id;
    }

    public void setReply_id(String reply_id) {
        this.reply_id = reply_id;
    }

    public String getReply_user_name() {
        return reply_user_name;
    }

    public void setReply_user_name(String reply_user_name) {
        this.reply_user_name = reply_user_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreate_at() {
        return create_at;
    }

    public void setCreate_at(long create_at) {
        this.create_at = create_at;
    }

    public String getItem_status() {
        return item_status;
    }

    public void setItem_status(String item_status) {
        this.item_status = item_status;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    private String reply_user_name;
    private String content;
    private long create_at;
    private String item_status;
    private String user_avatar;

    /**
     * Leaves child null and reply_count 0, so code that reads getChild() on such an instance must
     * allow for null.
     */
    public CommentModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sequence: eight strings from id to content, then create_at as a long in the ninth slot,
        // item_status and user_avatar, reply_count as an int, reply_first_username, and finally
        // child. The constructor must read each slot with the matching type at the same step.
        dest.writeString(this.id);
        dest.writeString(this.uuid);
        dest.writeString(this.user_id);
        dest.writeString(this.user_name);
        dest.writeString(this.path);
        dest.writeString(this.reply_id);
        dest.writeString(this.reply_user_name);
        dest.writeString(this.content);
        dest.writeLong(this.create_at);
        dest.writeString(this.item_status);
        dest.writeString(this.user_avatar);
        // Any new field must be added at the same position on both sides. A mismatch, such as
        // reading reply_first_username before reply_count, shifts every later read.
        dest.writeInt(this.reply_count);
        dest.writeString(this.reply_first_username);
        // writeTypedList calls writeToParcel on each child in turn, flattening nested replies
        // depth first. A null list is written as a marker and read back as null, not as an empty
        // list.
        dest.writeTypedList(this.child);
    }

    /**
     * Mirrors writeToParcel step for step. For example, the fourteenth read rebuilds child only
     * because the thirteen reads before it consumed exactly what was written.
     */
    protected CommentModel(Parcel in) {
        this.id = in.readString();
        this.uuid = in.readString();
        this.user_id = in.readString();
        this.user_name = in.readString();
        this.path = in.readString();
        this.reply_id = in.readString();
        this.reply_user_name = in.readString();
        this.content = in.readString();
        this.create_at = in.readLong();
        this.item_status = in.readString();
        this.user_avatar = in.readString();
        this.reply_count = in.readInt();
        this.reply_first_username = in.readString();
        // Rebuilds each child through this class's CREATOR, which calls this constructor again for
        // every nested reply.
        this.child = in.createTypedArrayList(CommentModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Referenced by the constructor above for nested children and found by Android through the
     * name CREATOR.
     */
    public static final Parcelable.Creator<CommentModel> CREATOR = new Parcelable.Creator<CommentModel>() {

        @Override
        public CommentModel createFromParcel(Parcel in) {
            return new CommentModel(in);
        }

        @Override
        public CommentModel[] newArray(int size) {
            return new CommentModel[size];
        }
    };

}
