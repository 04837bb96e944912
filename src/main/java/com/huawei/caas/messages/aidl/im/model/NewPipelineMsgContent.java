package com.huawei.caas.messages.aidl.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;

/**
 * New pipeline message content, only used for transfer in aidl
 *
 */
public class NewPipelineMsgContent implements Parcelable {
    /* new pipeline msg content param : new content type */
    private int mNewContentType = 0;

    /* new pipeline msg content param : template */
    private String mTemplate = null;

    /* new pipeline msg content param : version */
    private String mContentVersion = null;

    /* new pipeline msg content param : new content type obj */
    private String newContentObj = null;

    /* new pipeline msg content param : content */
    private String mTextContent = null;

    /**
     * Neither public constructor sets this flag. It changes only through setHasMts or when read
     * from a parcel.
     */
    private boolean mIsMts = false;

    /**
     * init new pipeline msg content
     *
     * @param newContentJson new content type obj json
     * @param type             Data type for instant message, the default value is 0
     * @param template         transparent data of application
     * @param version          version of content
     */
    public NewPipelineMsgContent(String newContentJson, int type, String template,
                                 String version) {
        // The JSON string is stored as given, with no parsing or validity check.
        setNewContentTypeJson(newContentJson);
        setCommonContent(type, template, version);
    }

    /**
     * init new pipeline msg content
     *
     * @param contentObj new content type obj
     * @param type       Data type for instant message, the default value is 0
     * @param template   transparent data of application
     * @param version    version of content
     */
    public NewPipelineMsgContent(INewContentType contentObj, int type, String template,
                                 String version) {
        // If contentObj is null or fails isValid, the returned false is ignored here. The content
        // JSON stays null while type, template and version are still set.
        setNewContentTypeObj(contentObj);
        setCommonContent(type, template, version);
    }

    /**
     * Reads in the same order writeToParcel writes. The flag travels as one byte, and any nonzero
     * value reads as true.
     */
    protected NewPipelineMsgContent(Parcel in) {
        mNewContentType = in.readInt();
        mTemplate = in.readString();
        mContentVersion = in.readString();
        newContentObj = in.readString();
        mTextContent = in.readString();
        mIsMts = in.readByte() != 0;
    }

    public static final Creator<NewPipelineMsgContent> CREATOR = new Creator<NewPipelineMsgContent>() {
        @Override
        public NewPipelineMsgContent createFromParcel(Parcel in) {
            return new NewPipelineMsgContent(in);
        }

        @Override
        public NewPipelineMsgContent[] newArray(int size) {
            return new NewPipelineMsgContent[size];
        }
    };

    /**
     * get content version
     *
     * @return message content version
     */
    public String getContentVersion() {
        return mContentVersion;
    }

    /**
     * get mts content obj
     *
     * @return mts content obj
     */
    public MtsContentObj getMtsContentObj() {
        // Parses the stored JSON again on every call. Changes to the returned object are not kept
        // unless it is passed back through setNewContentTypeObj.
        return GsonUtils.parseObject(newContentObj, MtsContentObj.class);
    }

    /**
     * get new content type
     *
     * @return new content type
     */
    public int getNewContentType() {
        return mNewContentType;
    }

    /**
     * get new content type obj
     *
     * @return new content type obj json
     */
    public String getNewContentTypeObj() {
        return newContentObj;
    }

    /**
     * get message content template
     *
     * @return message content template
     */
    public String getTemplate() {
        return mTemplate;
    }

    /**
     * get message content
     *
     * @return message content
     */
    public String getTextContent() {
        return mTextContent;
    }

    /**
     * set  message content version
     *
     * @param contentVersion content version
     */
    public void setContentVersion(String contentVersion) {
        this.mContentVersion = contentVersion;
    }

    /**
     * Set  new content type
     *
     * @param newContentType new content type
     */
    public void setNewContentType(int newContentType) {
        this.mNewContentType = newContentType;
    }

    /**
     * Set  new content json
     *
     * @param contentJson new content json
     */
    public void setNewContentTypeJson(String contentJson) {
        this.newContentObj = contentJson;
    }

    /**
     * Set  new content obj as json
     *
     * @param contentObj new content obj
     * @return true if the obj is valid and was set
     */
    public final boolean setNewContentTypeObj(INewContentType contentObj) {
        // A rejected object leaves the previously stored JSON untouched and reports false to the
        // caller.
        if (contentObj == null || !contentObj.isValid()) {
            return false;
        }
        // Only the JSON form is kept, because that string is what goes into the parcel.
        this.newContentObj = GsonUtils.parseJsonString(contentObj);
        return true;
    }

    /**
     * Set  message content template
     *
     * @param template message content template
     */
    public void setTemplate(String template) {
        this.mTemplate = template;
    }

    /**
     * Shared by both constructors so the type, template and version are set the same way in each.
     */
    private void setCommonContent(int newContentType, String template, String version) {
        setNewContentType(newContentType);
        setTemplate(template);
        setContentVersion(version);
    }

    /**
     * Set  message content
     *
     * @param messageContent message content
     */
    public void setTextContent(String messageContent) {
        this.mTextContent = messageContent;
    }

    /**
     * 校验rcm消息是否为旧pipeline消息
     *
     * @return true 为旧pipeline消息；false 非旧pipeline消息。
     */
    public boolean isMts() {
        return mIsMts;
    }

    /**
     * 标识rcm消息是否为旧pipeline消息
     *
     * @param hasMts true 为旧pipeline消息；false 非旧pipeline消息。
     */
    public void setHasMts(boolean hasMts) {
        mIsMts = hasMts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mNewContentType);
        dest.writeString(mTemplate);
        dest.writeString(mContentVersion);
        dest.writeString(newContentObj);
        dest.writeString(mTextContent);
        // The boolean is written as 1 or 0, and the Parcel constructor reads it back as nonzero.
        dest.writeByte((byte) (mIsMts ? 1 : 0));
    }
}
