/*
 * Receives Adjust attribution data as a list; the wildcard type lets the list hold
 * AdjustAttributionInner or any subclass.
 */
package com.norrivex.chopsdk.base.third;

import androidx.annotation.Keep;

import com.norrivex.chopsdk.bean.AdjustAttributionInner;

import java.util.List;

@Keep
public interface IIdleChopAdjustListener {

    /**
     * Adjust 归因数据回调
     */
    void onAttributionChanged(List<? extends AdjustAttributionInner> listAttributionData);
}
