@file:JvmName("h_2")

package androidx.navigation

import android.os.Bundle
import java.lang.reflect.Method
import kotlin.reflect.KClass
import b.e.a as MethodCacheMap

/**
 * Shared parameter-type array describing a single Bundle argument.
 */
private val a: Array<Class<Bundle>> = arrayOf(Bundle::class.java)

/**
 * Cache keyed by class so each reflected Method is looked up once.
 */
private val b: MethodCacheMap<KClass<out f_2>, Method> = MethodCacheMap()

public fun a(): MethodCacheMap<KClass<out f_2>, Method> = b

public fun b(): Array<Class<Bundle>> = a
