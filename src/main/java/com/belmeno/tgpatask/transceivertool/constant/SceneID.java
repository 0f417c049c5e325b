/*
 * Scene identifiers whose string form is the constant name, e.g. MAIN_UI gives "MAIN_UI".
 */
package com.belmeno.tgpatask.transceivertool.constant;

public enum SceneID {
    START,
    MAIN_UI;

    public String getSceneID() {
        return name();
    }
}
