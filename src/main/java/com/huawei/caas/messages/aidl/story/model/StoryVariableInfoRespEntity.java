/*
 * Carries a list of StoryVariableInfo items across a Parcel as one typed list. Each item is
 * written and rebuilt through StoryVariableInfo's own writeToParcel and CREATOR.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class StoryVariableInfoRespEntity implements Parcelable {
    protected List<StoryVariableInfo> storyInfoList;

    public List<StoryVariableInfo> getStoryInfoList() {
        return storyInfoList;
    }


    public StoryVariableInfoRespEntity() {
    }

    protected StoryVariableInfoRespEntity(Parcel in) {
        // createTypedArrayList rebuilds each element with StoryVariableInfo.CREATOR. A list
        // written as null comes back as null.
        storyInfoList = in.createTypedArrayList(StoryVariableInfo.CREATOR);
    }

    public static final Creator<StoryVariableInfoRespEntity> CREATOR = new Creator<StoryVariableInfoRespEntity>() {
        @Override
        public StoryVariableInfoRespEntity createFromParcel(Parcel in) {
            return new StoryVariableInfoRespEntity(in);
        }

        @Override
        public StoryVariableInfoRespEntity[] newArray(int size) {
            return new StoryVariableInfoRespEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the list size and then each element, or only a null marker when
        // the list is null.
        dest.writeTypedList(storyInfoList);
    }
}
