/*
 * Orders File objects by last-modified time, oldest first, after casting each argument to File.
 */
package com.huawei.hms.videoeditor.screenrecord.files

import java.io.File
import java.util.Comparator

class FileLastModifiedComparator<T> : Comparator<T> {

    override fun compare(a: T, b: T): Int = compareValues((a as File).lastModified(), (b as File).lastModified())

}
