/*
 * Empty logger with a companion whose joinPath joins its arguments with "/" and discards the
 * string; with no arguments it returns before joining.
 */
package com.dalmevex.teacherpal.school;

import android.text.TextUtils;

public final class Logger {

    public Logger() {
    }

    public static final class Companion {

        public static void joinPath(String... path) {
            if (path.length == 0) {
                return;
            }

            TextUtils.join("/", path);
        }
    }
}
