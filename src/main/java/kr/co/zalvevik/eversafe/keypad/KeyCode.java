/*
 * Fixes the numeric code of every keypad key. Printable characters get codes 0 to 94, ordered by
 * keyboard position rather than by character value, while control keys use a separate numbering
 * from 0 to 4. Only constants are declared, so this holds no behavior.
 */
package kr.co.zalvevik.eversafe.keypad;

public interface KeyCode
{

    /*
     		0 ~ 9 : Decimal Digit ('1'...'9', then '0') - 10

     		10 ~ 35 : English lower case (qwerty order) - 26
     		36 ~ 61 : English upper case (qwerty order) - 26

     		62 ~ 93 : Symbols - 32
     		94 : Space

     		Control keys use their own codes (CONTROL_KEYCODE_ constants)

     */

    public static final int KEYCODE_0		= 9;
    /**
     * Codes follow the keyboard's digit row, so KEYCODE_1 is 0 and KEYCODE_0, declared above, is
     * 9. A code is therefore not the digit's value; for example, '5' is 4.
     */
    public static final int KEYCODE_1		= 0;
    public static final int KEYCODE_2		= 1;
    public static final int KEYCODE_3		= 2;
    public static final int KEYCODE_4		= 3;
    public static final int KEYCODE_5		= 4;
    public static final int KEYCODE_6		= 5;
    public static final int KEYCODE_7		= 6;
    public static final int KEYCODE_8		= 7;
    public static final int KEYCODE_9		= 8;

    /**
     * The rows run q to p (10–19), a to l (20–28) and z to m (29–35).
     */
    public static final int KEYCODE_q		= 10;
    public static final int KEYCODE_w		= 11;
    public static final int KEYCODE_e		= 12;
    public static final int KEYCODE_r		= 13;
    public static final int KEYCODE_t		= 14;
    public static final int KEYCODE_y		= 15;
    public static final int KEYCODE_u		= 16;
    public static final int KEYCODE_i		= 17;
    public static final int KEYCODE_o		= 18;
    public static final int KEYCODE_p		= 19;
    public static final int KEYCODE_a		= 20;
    public static final int KEYCODE_s		= 21;
    public static final int KEYCODE_d		= 22;
    public static final int KEYCODE_f		= 23;
    public static final int KEYCODE_g		= 24;
    public static final int KEYCODE_h		= 25;
    public static final int KEYCODE_j		= 26;
    public static final int KEYCODE_k		= 27;
    public static final int KEYCODE_l		= 28;
    public static final int KEYCODE_z		= 29;
    public static final int KEYCODE_x		= 30;
    public static final int KEYCODE_c		= 31;
    public static final int KEYCODE_v		= 32;
    public static final int KEYCODE_b		= 33;
    public static final int KEYCODE_n		= 34;
    public static final int KEYCODE_m		= 35;

    /**
     * Each upper-case code is its lower-case code plus 26, for example q 10 and Q 36, or m 35 and
     * M 61.
     */
    public static final int KEYCODE_Q		= 36;
    public static final int KEYCODE_W		= 37;
    public static final int KEYCODE_E		= 38;
    public static final int KEYCODE_R		= 39;
    public static final int KEYCODE_T		= 40;
    public static final int KEYCODE_Y		= 41;
    public static final int KEYCODE_U		= 42;
    public static final int KEYCODE_I		= 43;
    public static final int KEYCODE_O		= 44;
    public static final int KEYCODE_P		= 45;
    public static final int KEYCODE_A		= 46;
    public static final int KEYCODE_S		= 47;
    public static final int KEYCODE_D		= 48;
    public static final int KEYCODE_F		= 49;
    public static final int KEYCODE_G		= 50;
    public static final int KEYCODE_H		= 51;
    public static final int KEYCODE_J		= 52;
    public static final int KEYCODE_K		= 53;
    public static final int KEYCODE_L		= 54;
    public static final int KEYCODE_Z		= 55;
    public static final int KEYCODE_X		= 56;
    public static final int KEYCODE_C		= 57;
    public static final int KEYCODE_V		= 58;
    public static final int KEYCODE_B		= 59;
    public static final int KEYCODE_N		= 60;
    public static final int KEYCODE_M		= 61;
    /**
     * Codes 62 to 71 are the shifted digit row, in the same order as the digits, so each is its
     * digit code plus 62: '1' is 0 and ! is 62, while '0' is 9 and ) is 71.
     */
    public static final int KEYCODE_EXCLAMATION_MARK = 62;	//	!
    public static final int KEYCODE_AT_SIGN = 63;				//	@
    public static final int KEYCODE_NUMBER_SIGN	= 64;		//	#
    public static final int KEYCODE_DOLLAR_SIGN	= 65;		//	$
    public static final int KEYCODE_PERCENT_SIGN = 66;		//	%
    public static final int KEYCODE_CARET = 67;				//	^
    public static final int KEYCODE_AMPERSAND = 68;			//	&
    public static final int KEYCODE_ASTERISK = 69;			//	*
    public static final int KEYCODE_LEFT_PARENTHESES = 70;	//	(
    public static final int KEYCODE_RIGHT_PARENTHESES = 71;	//	)
    /**
     * Codes 72 to 82 are unshifted punctuation keys, and their shifted forms start at 83.
     */
    public static final int KEYCODE_GRAVE_ACCENT	= 72;	//	`
    public static final int KEYCODE_MINUS_SIGN	= 73;		//	-
    public static final int KEYCODE_EQUAL_SIGN	= 74;		//	=
    public static final int KEYCODE_BACKSLASH	= 75;		//	\
    public static final int KEYCODE_LEFT_BRACKET = 76;		//	[
    public static final int KEYCODE_RIGHT_BRACKET = 77;		//	]
    public static final int KEYCODE_SEMI_COLON	= 78;		//	;
    public static final int KEYCODE_SINGLE_QUOTE	= 79;	//	'

    public static final int KEYCODE_COMMA	= 80;			//	,
    public static final int KEYCODE_DOT		= 81;			//	.
    public static final int KEYCODE_SLASH	= 82;			//	/
    /**
     * Codes 83 to 93 repeat 72 to 82 shifted, so each shifted code is the unshifted one plus 11: `
     * at 72 gives ~ at 83, and / at 82 gives ? at 93.
     */
    public static final int KEYCODE_TILDE	= 83;			//	~
    public static final int KEYCODE_UNDERSCORE	= 84;		//	_
    public static final int KEYCODE_PLUS_SIGN	= 85;		//	+
    public static final int KEYCODE_VERTICAL_BAR = 86;		//	|
    public static final int KEYCODE_LEFT_BRACES	= 87;		//	{
    public static final int KEYCODE_RIGHT_BRACES	= 88;	//	}
    public static final int KEYCODE_COLON	= 89;			//	:
    public static final int KEYCODE_DOUBLE_QUOTE	= 90;	//	"

    public static final int KEYCODE_LESS_THAN_SIGN	= 91;	//	<
    public static final int KEYCODE_GREATER_THAN_SIGN	= 92;//	>
    public static final int KEYCODE_QUESTION_MARK	= 93;	//	?
    /**
     * Space is the last character code, which gives 95 character codes, from 0 to 94.
     */
    public static final int KEYCODE_SPACE	= 94;

    /**
     * Control codes 0 to 4 collide with the character codes for '1' to '5', so a code alone cannot
     * say which key it is. A flag such as Key.isControlKey is needed alongside it.
     */
    public static final int CONTROL_KEYCODE_NULL = 0;
    public static final int CONTROL_KEYCODE_BACKSPACE = 1;

    public static final int CONTROL_KEYCODE_SHUFFLE = 2;
    public static final int CONTROL_KEYCODE_SHIFT = 3;
    public static final int CONTROL_KEYCODE_CHANGE = 4;
}
