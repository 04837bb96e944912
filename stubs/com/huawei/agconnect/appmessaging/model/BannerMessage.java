// Stand-in for the AGConnect app-messaging SDK's BannerMessage.
package com.huawei.agconnect.appmessaging.model;

public class BannerMessage extends AppMessage {
    private final Banner banner;

    public BannerMessage(long id, boolean testMessage, Banner banner) {
        super(id, MessageType.BANNER, testMessage);
        this.banner = banner;
    }

    public Banner getBanner() {
        return banner;
    }

    public static class Banner {
        private final String title;

        private final String body;

        private final String actionUrl;

        public Banner(String title, String body, String actionUrl) {
            this.title = title;
            this.body = body;
            this.actionUrl = actionUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getActionUrl() {
            return actionUrl;
        }
    }
}
