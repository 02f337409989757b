/*
 * Holds the UnionPay transaction number and optional secure-element type for Qmf.unionPay.
 */
package com.lt.plugin.qmf.model;

import com.lt.plugin.IPluginModel;

public class UnionPayParams implements IPluginModel {

    /**
     * Required: Qmf.unionPay replies with code 10 when it is empty.
     */
    public String tn;

    public String seType;
}
