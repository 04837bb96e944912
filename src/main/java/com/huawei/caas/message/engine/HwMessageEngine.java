package com.huawei.caas.message.engine;

/**
 * The board-message engine's public types: the voice content a message is built from, and the
 * listeners that MessageReceiver hands received, blocked and cleaned messages to.
 */
public final class HwMessageEngine {
    private HwMessageEngine() {
    }

    /**
     * A voice file of a message: its path, duration, sound wave and note.
     */
    public static class MessageFileContent {
        private final String mFilePath;
        private final int mFileDuration;
        private final String mFileSoundWave;
        private final String mFileNote;

        public MessageFileContent(String filePath, int fileDuration, String fileSoundWave, String fileNote) {
            mFilePath = filePath;
            mFileDuration = fileDuration;
            mFileSoundWave = fileSoundWave;
            mFileNote = fileNote;
        }

        public String getFilePath() {
            return mFilePath;
        }

        public int getFileDuration() {
            return mFileDuration;
        }

        public String getFileSoundWave() {
            return mFileSoundWave;
        }

        public String getFileNote() {
            return mFileNote;
        }
    }

    /**
     * A message that the service skipped: sender, sequence and skip reason are set.
     */
    public interface OnMessageBlockedListener {
        void onMessageBlocked(HwMessageData message);
    }

    /**
     * The message store was cleaned.
     */
    public interface OnMessageCleanListener {
        void onMessageCleaned();
    }

    /**
     * A received message, stored with its local id.
     */
    public interface OnMessageReceivedListener {
        void onMessageReceived(HwMessageData message);
    }
}
