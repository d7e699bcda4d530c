@file:JvmName("NavArgsLazyKt")

package androidx.navigation

import android.os.Bundle
import java.lang.reflect.Method
import kotlin.reflect.KClass
import androidx.collection.ArrayMap as MethodCacheMap

/**
 * Shared parameter-type array describing a single Bundle argument.
 */
private val a: Array<Class<Bundle>> = arrayOf(Bundle::class.java)

/**
 * Cache keyed by class so each reflected Method is looked up once.
 */
private val b: MethodCacheMap<KClass<out NavArgs>, Method> = MethodCacheMap()

public fun getMethodMap(): MethodCacheMap<KClass<out NavArgs>, Method> = b

public fun getMethodSignature(): Array<Class<Bundle>> = a
