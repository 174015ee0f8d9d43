/*
 * Top-level shortcut passing a tag and message, nulls included, straight to Logger.log.
 */
package app.log

import logging.Logger

fun printLog(tag: String?, msg: String?) = Logger.log(tag, msg)
