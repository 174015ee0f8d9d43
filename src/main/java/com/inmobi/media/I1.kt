/*
 * Wraps a J1 as a no-argument function returning a.f()'s result.
 */
package com.inmobi.media

class I1(@JvmField val a: J1) : () -> Any? {


    override fun invoke(): Any? {
        return a.f()
    }
}
