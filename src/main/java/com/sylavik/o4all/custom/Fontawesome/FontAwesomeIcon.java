package com.sylavik.o4all.custom.Fontawesome;

/**
 * Font Awesome 3.x icons used by the app, with their code points in the icon font.
 */
public enum FontAwesomeIcon {
    ARROW_DOWN(0xf063),
    ARROW_UP(0xf062),
    BAN_CIRCLE(0xf05e),
    BARCODE(0xf02a),
    BELL(0xf0a2),
    CHECK(0xf046),
    CIRCLE(0xf111),
    COMMENTS(0xf086),
    ENVELOPE(0xf0e0),
    FILTER(0xf0b0),
    MINUS(0xf068),
    MONEY(0xf0d6),
    OK(0xf00c),
    OK_CIRCLE(0xf05d),
    PENCIL(0xf040),
    PHONE(0xf095),
    PLUS(0xf067),
    PLUS_SIGN(0xf055),
    PLUS_SIGN_ALT(0xf0fe),
    REMOVE(0xf00d),
    REPEAT(0xf01e),
    REPLY(0xf112),
    SAVE(0xf0c7),
    SHOPPING_CART(0xf07a),
    TRASH(0xf014),
    TRUCK(0xf0d1),
    UNDO(0xf0e2);

    private final char iconUtfValue;

    FontAwesomeIcon(int iconUtfValue) {
        this.iconUtfValue = (char) iconUtfValue;
    }

    public char getIconUtfValue() {
        return iconUtfValue;
    }
}
