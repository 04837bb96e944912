/*
 * A public class declared with no fields or methods of its own.
 */
package com.huawei.caas.messages.engine.common.cache.disk.base;

public class FileOutputStream {
}
