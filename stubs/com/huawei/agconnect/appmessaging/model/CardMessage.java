// Stand-in for the AGConnect app-messaging SDK's CardMessage.
package com.huawei.agconnect.appmessaging.model;

public class CardMessage extends AppMessage {
    private final Card card;

    public CardMessage(long id, boolean testMessage, Card card) {
        super(id, MessageType.CARD, testMessage);
        this.card = card;
    }

    public Card getCard() {
        return card;
    }

    public static class Card {
        private final String title;

        private final String body;

        private final String landscapePictureUrl;

        private final Button majorButton;

        public Card(String title, String body, String landscapePictureUrl, Button majorButton) {
            this.title = title;
            this.body = body;
            this.landscapePictureUrl = landscapePictureUrl;
            this.majorButton = majorButton;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getLandscapePictureUrl() {
            return landscapePictureUrl;
        }

        public Button getMajorButton() {
            return majorButton;
        }
    }

    public static class Button {
        private final String text;

        private final String actionUrl;

        public Button(String text, String actionUrl) {
            this.text = text;
            this.actionUrl = actionUrl;
        }

        public String getText() {
            return text;
        }

        public String getActionUrl() {
            return actionUrl;
        }
    }
}
