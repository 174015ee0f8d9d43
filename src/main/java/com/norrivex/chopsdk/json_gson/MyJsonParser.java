package com.norrivex.chopsdk.json_gson;

import parser.IJsonParser;

import app.sdk.TextBuilderJoiner;

import numbers.NumberBox;
import numbers.NumberHolder;
import numbers.NumberRef;
import numbers.NumberValue;
import numbers.NumberWrapper;

import e5.b_2;
import e5.c_2;
import e5.f_2;
import e5.g_2;
import e5.l_2;
import e5.o_2;
import e5.q_2;
import e5.r_2;
import e5.s_2;

import strings.StringDecoder;

import analytics.Analytics;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;

import config.BuildConfig;

import format.LogPrefix;

import logging.Logger;

public class MyJsonParser implements IJsonParser {
    public static final String logTag = StringDecoder.decode("");
    public static f_2 gson = new g_2()
            .e(NumberRef.class, new NumberTypeAdapter())
            .e(NumberHolder.class, new NumberTypeAdapter())
            .e(NumberValue.class, new NumberTypeAdapter())
            .e(NumberBox.class, new NumberTypeAdapter())
            .e(NumberWrapper.class, new NumberTypeAdapter())
            .g(new b_2() {
                @Override
                public boolean b(c_2 fieldAttributes) {
                    return false;
                }

                @Override
                public boolean a(Class<?> cls) {
                    if (cls == Field.class || cls == Method.class)
                        return true;
                    return false;
                }
            })
            .c()
            .f()
            .d(128, 8)
            .b();

    public static class NumberTypeAdapter implements s_2 {

        private NumberTypeAdapter() {
        }

        @Override
        public l_2 a(Object obj, Type type, r_2 context) {
            Number number = (Number) obj;
            return new q_2(number);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (Throwable e) {
            Logger.logThrowable(logTag, e);
        }
    }


    public int sampleFlag = -1;

    @Override
    public o_2 parseObject(String json) {
        return fromJson(json, o_2.class);
    }

    @Override
    public String toJson(Object o) {
        try {
            return gson.r(o);
        } catch (Throwable throwable) {
            String logTpl = StringDecoder.decode("");
            Logger.logError(logTag, logTpl, throwable, o);
            return StringDecoder.decode("");
        }
    }

    @Override
    public <T> T fromJson(String json, Class<T> clazz) {

        try {
            return gson.h(json, clazz);
        } catch (Exception e) {
            if (clazz != null
                    && json != null
            ) {
                // Decided once per instance: report roughly 1% of parse failures
                if (sampleFlag == -1) {
                    sampleFlag = System.currentTimeMillis() % 10000 <= 100 ? 1 : 0;
                    if (BuildConfig.sIsDebuggable) {
                        String logTpl = StringDecoder.decode("");
                        Logger.debug(logTag, logTpl, sampleFlag);

                    }
                }
                if (sampleFlag == 1) {
                    final String simpleName = clazz.getName();
                    final HashMap<String, String> kv = new HashMap<>();
                    kv.put(StringDecoder.decode(""), simpleName);
                    if (json.length() > 2048) {
                        kv.put(StringDecoder.decode(""), json.substring(0, 2047));
                    } else {
                        kv.put(StringDecoder.decode(""), json);
                    }
                    Analytics.trackEvent(StringDecoder.decode(""), StringDecoder.decode(""), kv);
                }
            }
            final String line = "";

            Logger.logError(logTag, LogPrefix.concat(""
                    , TextBuilderJoiner.appendToBuilder(line, new StringBuilder(), json)), e);
        }
        return null;
    }

}
