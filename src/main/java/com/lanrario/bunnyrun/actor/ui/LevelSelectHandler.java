/*
 * Click action for one unlocked level cell: the level passed to the superclass as target is
 * unboxed and handed to LevelSelectDialog.startLevel.
 */
package com.lanrario.bunnyrun.actor.ui;

import p.sunmes.les.action.CallAction;

final class LevelSelectHandler extends CallAction {
    private LevelSelectDialog dialog;

    LevelSelectHandler(LevelSelectDialog dialog, Object level) {
        super(level);
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        LevelSelectDialog.startLevel(((Integer) this.target).intValue());
    }
}
