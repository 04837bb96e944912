package com.huawei.caas.messages.engine.user;

import com.huawei.caas.messages.engine.provider.MessageData;
import java.util.Collection;
import java.util.List;

public class UserDataBaseManager {
    public static void insertMessageIntoDb(MessageData arg0) {
    }

    public static List<String> queryEmoticonThumbFilesPathByOrigins(List<String> arg0, boolean arg1) {
        return null;
    }

    public static List<String> queryEmoticonMediaIdByFilePaths(List<String> arg0, int arg1, boolean arg2) {
        return null;
    }

    public static void deleteUserEmotByFilePath(String arg0, int arg1) {
    }

    public static String queryEmoticonFilePathByMediaId(String arg0, int arg1) {
        return null;
    }

    public static int insertUserEmoticon(Collection<EmotQueryData> arg0) {
        return 0;
    }

    public static class EmotQueryData {
        protected String accountId;
        protected String originFile;
        protected String thumbFile;
        protected String originMediaId;
        protected String thumbMediaId;
        protected Object nativeFile;
        protected Object nativeThumbFile;
        protected String createTime;

        public void setAccountId(String arg0) {
            this.accountId = arg0;
        }

        public void setOriginFile(String arg0) {
            this.originFile = arg0;
        }

        public void setThumbFile(String arg0) {
            this.thumbFile = arg0;
        }

        public void setOriginMediaId(String arg0) {
            this.originMediaId = arg0;
        }

        public void setThumbMediaId(String arg0) {
            this.thumbMediaId = arg0;
        }

        public void setNativeFile(Object arg0) {
            this.nativeFile = arg0;
        }

        public void setNativeThumbFile(Object arg0) {
            this.nativeThumbFile = arg0;
        }

        public void setCreateTime(String arg0) {
            this.createTime = arg0;
        }
    }
}
