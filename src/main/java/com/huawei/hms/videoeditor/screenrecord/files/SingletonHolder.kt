/*
 * Lazily creates one instance from the given constructor on the first getValue call and caches it,
 * so later calls return that instance and ignore their argument. Double-checked locking on the
 * volatile field limits creation to one thread.
 */
package com.huawei.hms.videoeditor.screenrecord.files

/**
 * 线程安全的懒加载单例持有者：首次调用 getValue() 时用传入的构造函数创建实例
 */
open class SingletonHolder<out T : Any, in A>(constructor: (A) -> T) {
    private val creator: (A) -> T = constructor

    @Volatile
    private var instance: T? = null

    fun getValue(arg: A): T {
        val cached = instance
        if (cached != null) {
            return cached
        }
        return synchronized(this) {
            val cachedUnderLock = instance
            if (cachedUnderLock != null) {
                cachedUnderLock
            } else {
                val created = creator(arg)
                instance = created
                created
            }
        }
    }
}
