package com.player.panoplayer.enitity;

public enum EaseTypes {
    LinearEaseOuts(0),
    CircEaseOuts(1);

    public int easeType;

    EaseTypes(int easeType) {
        this.easeType = easeType;
    }
}
