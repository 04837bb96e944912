package com.huawei.caas.message.provider;

import android.net.Uri;

/**
 * The tables of the app's own message store, served by HiImProvider.
 */
public final class HiImTables {
    /**
     * Must match the provider's authority as registered for HiImProvider, or these URIs resolve to
     * no provider.
     */
    public static final String AUTHORITY = "com.huawei.hiclass.student.hiim";

    private static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

    private HiImTables() {
    }

    public static final class CanonicalAddresses {
        static final String TABLE = "canonical_addresses";

        private CanonicalAddresses() {
        }

        public static Uri getContentUri() {
            return Uri.withAppendedPath(BASE_URI, TABLE);
        }
    }

    public static final class Config {
        static final String TABLE = "config";

        private Config() {
        }

        public static Uri getContentUri() {
            return Uri.withAppendedPath(BASE_URI, TABLE);
        }
    }

    public static final class FileTransfer {
        static final String TABLE = "file_transfer";

        private FileTransfer() {
        }

        public static Uri getContentUri() {
            return Uri.withAppendedPath(BASE_URI, TABLE);
        }
    }

    public static final class Messages {
        static final String TABLE = "messages";

        private Messages() {
        }

        /**
         * Despite its name, returns the plain table URI, the only form HiImProvider matches.
         */
        public static Uri getAllContentUri() {
            return Uri.withAppendedPath(BASE_URI, TABLE);
        }
    }

    public static final class Threads {
        static final String TABLE = "threads";

        private Threads() {
        }

        /**
         * Likewise returns the plain threads table URI, with no thread id in it.
         */
        public static Uri getThreadIdContentUri() {
            return Uri.withAppendedPath(BASE_URI, TABLE);
        }
    }
}
