// Stand-in for the AGConnect app-messaging SDK's PictureMessage.
package com.huawei.agconnect.appmessaging.model;

public class PictureMessage extends AppMessage {
    private final Picture picture;

    public PictureMessage(long id, boolean testMessage, Picture picture) {
        super(id, MessageType.PICTURE, testMessage);
        this.picture = picture;
    }

    public Picture getPicture() {
        return picture;
    }

    public static class Picture {
        private final String pictureUrl;

        private final String actionUrl;

        public Picture(String pictureUrl, String actionUrl) {
            this.pictureUrl = pictureUrl;
            this.actionUrl = actionUrl;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public String getActionUrl() {
            return actionUrl;
        }
    }
}
