/*
 * Pairs a camera's display name with its FunDevStatus object. The constructor sets both values,
 * and either can be replaced later through its setter.
 */
package com.tellevan.securitylight.entity;

import com.lib.funsdk.support.models.FunDevStatus;

/**
 *用来存储摄像头名称和状态的Model
 */
public class CamInfo {

    private String name;
    private FunDevStatus funDevStatus;

    public CamInfo(String name, FunDevStatus funDevStatus) {
        this.name = name;
        this.funDevStatus = funDevStatus;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FunDevStatus getFunDevStatus() {
        return funDevStatus;
    }

    public void setFunDevStatus(FunDevStatus funDevStatus) {
        this.funDevStatus = funDevStatus;
    }
}
