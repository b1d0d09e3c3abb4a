/*
 * Draws a near-opaque dim over the whole window, then a wrapped message and two centered buttons
 * below the vertical middle, and ignores the escape key. Back opens a multiplayer screen. Disable
 * AutoLog clears the flag in LorleNoState first, then consumes the reconnect entry stored by
 * AutoLogManager and connects to it when its address validates and parses. Otherwise it falls back
 * to a fresh multiplayer screen.
 */
package com.lorleno;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_412;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_500;
import net.minecraft.class_639;
import net.minecraft.class_642;
import net.minecraft.class_7940;

/**
 * Shown when AutoLog is on and a blacklisted player is on the tab list.
 * Full-screen dim; closes only via buttons. Button order: Back (multiplayer), then Disable AutoLog
 * (turn off AutoLog, then reconnect to the last stored address if known, else multiplayer).
 */
public class AutoLogKickScreen extends class_437 {
    private static final String BODY_TEXT =
            "[Player Logger] A blacklisted player is on the server. Press the button below to disable AutoLog.";

    /**
     * Built once per kick screen, so every Back press reuses this instance; the Disable handler
     * builds its own parent on each press instead.
     */
    private final class_437 menuParent = new class_500(new class_442());

    public AutoLogKickScreen() {
        super(class_2561.method_43473());
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        int buttonWidth = 200;
        // Centers the 200-wide buttons, e.g. width 640 gives x = 320 - 100 = 220.
        int x = field_22789 / 2 - buttonWidth / 2;
        int midY = field_22790 / 2;
        // Back sits 14 below the middle and Disable 24 below Back, so the two 20-high buttons keep
        // a 4-pixel gap.
        int backY = midY + 14;
        int proceedY = backY + 24;
        // Text width is the screen width minus a 60 margin, clamped to 60..280; width 640 gives
        // 280, width 100 gives 60.
        int maxW = Math.min(280, Math.max(60, field_22789 - 60));
        int textX = field_22789 / 2 - maxW / 2;
        // The text starts 44 above the middle, so wrapped lines have room before the Back button
        // at middle + 14.
        int textY = midY - 44;
        class_7940 body = new class_7940(textX, textY, class_2561.method_43470(BODY_TEXT), field_22793);
        body.method_48984(maxW);
        body.method_48981(true);
        method_37063(body);

        method_37063(class_4185.method_46430(class_2561.method_43470("Back to Server List"), b -> {
            class_310 c = class_310.method_1551();
            if (c != null) {
                c.method_1507(menuParent);
            }
        }).method_46434(x, backY, buttonWidth, 20).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("Disable AutoLog"), b -> {
            LorleNoState.setAutoLog(false);
            class_310 c = class_310.method_1551();
            if (c == null) {
                return;
            }
            // Taking the entry also clears it, so a second press or a later kick never reuses an
            // old address.
            class_642 info = AutoLogManager.takeReconnectServerInfo();
            class_437 parent = new class_500(new class_442());
            // Only addresses that pass the validity check are parsed; a parse or connect exception
            // is logged and drops through to the multiplayer screen.
            if (info != null && info.field_3761 != null && class_639.method_36224(info.field_3761)) {
                try {
                    class_639 parsed = class_639.method_2950(info.field_3761);
                    class_412.method_36877(parent, c, parsed, info, false, null);
                    return;
                } catch (Throwable t) {
                    LorleNoState.LOGGER.warn("LorleNo reconnect failed, opening multiplayer menu", t);
                }
            }
            c.method_1507(parent);
        }).method_46434(x, proceedY, buttonWidth, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Width and height can still be zero before layout, so the window's scaled size is used
        // instead and the dim always covers the full window.
        int w = field_22789 > 0 ? field_22789 : class_310.method_1551().method_22683().method_4486();
        int h = field_22790 > 0 ? field_22790 : class_310.method_1551().method_22683().method_4502();
        // The dim is filled before super renders the widgets, so the text and buttons draw on top
        // of it.
        context.method_25294(0, 0, w, h, 0xD0101010);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25422() {
        // Returning false keeps escape from closing the screen, leaving the two buttons as the
        // only way out.
        return false;
    }
}
