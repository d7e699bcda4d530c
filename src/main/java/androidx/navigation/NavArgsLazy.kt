@file:JvmName("NavArgsLazyKt")

package androidx.navigation

import android.os.Bundle
import java.lang.reflect.Method
import kotlin.reflect.KClass
import androidx.collection.ArrayMap

/**
 * Shared parameter-type array describing a single Bundle argument.
 */
private val methodSignature: Array<Class<Bundle>> = arrayOf(Bundle::class.java)

/**
 * Cache keyed by class so each reflected Method is looked up once.
 */
private val methodMap: ArrayMap<KClass<out NavArgs>, Method> = ArrayMap()

/**
 * Exposes the one shared cache. ArrayMap is not synchronized, so concurrent writers would corrupt
 * it.
 */
public fun getMethodMap(): ArrayMap<KClass<out NavArgs>, Method> = methodMap

/**
 * Returns the same shared array every time, so callers must not modify it.
 */
public fun getMethodSignature(): Array<Class<Bundle>> = methodSignature
