/*
 * Holds one story's topic id and view count and carries them across a Parcel;
 * StoryVariableInfoRespEntity uses it as the element of its list. The class has getters but no
 * setters, so its fields get values only when read from a Parcel.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StoryVariableInfo implements Parcelable {
    protected String topicId;
    protected int viewTimes;

    public String getTopicId() {
        return topicId;
    }

    public int getViewTimes() {
        return viewTimes;
    }


    public StoryVariableInfo() {
    }

    /**
     * Reads the topic id and then the view count, the same order writeToParcel writes them.
     * Changing the order on one side only shifts every later value.
     */
    protected StoryVariableInfo(Parcel in) {
        topicId = in.readString();
        viewTimes = in.readInt();
    }

    public static final Creator<StoryVariableInfo> CREATOR = new Creator<StoryVariableInfo>() {
        @Override
        public StoryVariableInfo createFromParcel(Parcel in) {
            return new StoryVariableInfo(in);
        }

        @Override
        public StoryVariableInfo[] newArray(int size) {
            return new StoryVariableInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(topicId);
        dest.writeInt(viewTimes);
    }
}
