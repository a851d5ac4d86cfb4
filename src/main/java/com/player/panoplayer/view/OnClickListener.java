/*
 * A callback interface with one method, called with the tapped View.
 */
package com.player.panoplayer.view;

public interface OnClickListener {
    void onClick(View v);
}
