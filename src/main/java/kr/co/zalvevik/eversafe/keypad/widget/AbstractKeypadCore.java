/*
 * Draws a secure keypad as a TableLayout grid of ESKeyView cells and sends each key press to an
 * attached SecureKeypad by row and column index. Subclasses call updateKeypadView to build the
 * views from the layout matrix, fill the per-keycode skin tables and lay out weighted rows. After
 * that, showKeypad attaches the SecureKeypad, and its layout-changed message reruns
 * updateKeyLayout to re-skin the cells. Letter keys are followed through raw touch events, so a
 * finger can slide across keys and the key under it at release is entered; other keys use ordinary
 * clicks. processKeyClick plays a sound from a SoundPool that all instances share and reports each
 * step to an optional SecureKeypadWatcher.
 */
package kr.co.zalvevik.eversafe.keypad.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import kr.co.zalvevik.eversafe.keypad.Key;
import kr.co.zalvevik.eversafe.keypad.KeyCodeMap;
import kr.co.zalvevik.eversafe.keypad.R;
import kr.co.zalvevik.eversafe.keypad.SecureKeypad;
import kr.co.zalvevik.eversafe.keypad.params.ESDefaultParams;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESDefaultKeypadMagAppearanceManager;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESDefaultQwertyKeypadAppearanceManager;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESKeyInfo;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESKeyTypes;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESKeyViewInfo;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESKeypadAppearanceManageable;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESKeypadCellLayoutInfo;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESKeypadLayoutInfo;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESKeypadLayoutManageable;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESKeypadMagAppearanceManageable;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESSpecialKeyTypes;

public abstract class AbstractKeypadCore extends TableLayout implements ESDefaultParams {

    /**
     * Source of the cell matrix read by initKeys; it must be set before updateKeypadView runs.
     */
    private ESKeypadLayoutInfo layoutInfo = null;
    private ESKeypadAppearanceManageable appearanceManager = null;
    private ESKeypadMagAppearanceManageable magAppearanceMgr = null;

    /**
     * Jagged grid indexed [row][index in row]; updateKeyLayout walks the SecureKeypad key array
     * with the same indexes, so both must have the same shape.
     */
    private ESKeyView[][] keyArray = null;
    /**
     * Holds {column, row} for each special key, filled by updateKeyLayout and read by
     * processKeyClick to tell the SecureKeypad which cell was pressed.
     */
    private HashMap<ESKeyTypes, int[]> specialKeyTypeMatrixMap = new HashMap<ESKeyTypes, int[]>();
    private HashMap<Integer, int[]> letterKeyTypeMatrixMap = new HashMap<Integer, int[]>();
    private FrameLayout keypadMagLayout = null;
    /**
     * Kept so that initKeypadView can take the previous rows and key views off the layout before
     * it adds new ones.
     */
    private ArrayList<TableRow> rows = new ArrayList<TableRow>();
    private ArrayList<ESKeyView> keys = new ArrayList<ESKeyView>();
    private SecureKeypad secureKeypad = null;
    private SecureKeypadWatcher keypadWatcher = null;

    /**
     * Per-keycode skin tables indexed by SecureKeypad keycode: foreground normal, foreground
     * pressed, background normal, background pressed. Every keycode used must be below 128.
     */
    private Drawable[] drawableMap = new Drawable[128];
    private Drawable[] drawableMap_ = new Drawable[128];
    private Drawable[] bgDrawableMap = new Drawable[128];
    private Drawable[] bgDrawableMap_ = new Drawable[128];

    /**
     * Drawn on both the foreground and the background of cells whose control keycode is 0.
     */
    private Drawable drawableForNull;

    /**
     * Values of Message.what that the handler installed in showKeypad reacts to.
     */
    private static final int MESSAGE_LAYOUT_CHANGED = 0;
    private static final int MESSAGE_TEXT_CHANGED = 1;

    /**
     * currPos is the letter cell being pressed, as a column unit and a row; relPos is the
     * candidate cell that isChangeKeyView computes during a move.
     */
    private int relPosX;
    private int relPosY;
    private int currPosX;
    private int currPosY;


    /**
     * Follows a press on a letter key across the grid so that the key under the finger at release
     * is entered. Events keep going to the view that got ACTION_DOWN, so every position is
     * measured from that first key.
     */
    private View.OnTouchListener keyViewTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            ESKeyView keyView = (ESKeyView) view;
            if( ESKeyTypes.Letter == keyView.getKeyType() ) {
                switch ( event.getAction() ) {
                    case MotionEvent.ACTION_DOWN :
                        // The view stores an index within its row, but position tracking uses
                        // column units, so the index is converted here.
                        currPosX = getKeyUnitX(keyView.getKeyX(), keyView.getKeyY());
                        currPosY = keyView.getKeyY();
                        updateKeyViewPoint(currPosX, currPosY, true);
                        break;

                    case MotionEvent.ACTION_MOVE :

                        // isChangeKeyView also fills relPos as a side effect, and the next lines
                        // read it, so this call must come first.
                        if( isChangeKeyView(keyView, (int) event.getRawX(), (int) event.getRawY()) ) {
                            updateKeyViewPoint(currPosX, currPosY, false);
                            // The old cell is released even when the new point is rejected. In
                            // that case currPos stays on the old cell, and a later UP enters that
                            // cell.
                            if( isKeypadViewPoint( relPosX, relPosY ) ) {
                                currPosX = relPosX;
                                currPosY = relPosY;
                                updateKeyViewPoint(currPosX, currPosY, true);
                            }
                        }

                        break;

                    case MotionEvent.ACTION_UP :

                        // The key entered is the one at currPos when the finger lifts, not the
                        // view that first got the touch.
                        keyView = updateKeyViewPoint(currPosX, currPosY, false);
                        if( ESKeyTypes.Letter == keyView.getKeyType() ) {
                            processKeyClick(keyView);
                        }

                        break;

                    // Any other action, such as a cancel, only releases the pressed cell and
                    // enters nothing.
                    default :
                        updateKeyViewPoint(currPosX, currPosY, false);
                        break;
                }
            }

            // Returning false lets the view's own click handling run too, which is why the click
            // listener ignores letter keys.
            return false;
        }
    };

    private View.OnClickListener keyViewClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            ESKeyView keyView = (ESKeyView) v;
            // Letter keys were already entered on ACTION_UP by the touch listener; handling them
            // here would enter them twice.
            if( keyView.getKeyType() == ESKeyTypes.Letter ) {
                return;
            }

            processKeyClick(keyView);
        }

    };

    /**
     * Cleared by setKeySound(false); playKeySound then stays silent whatever the system setting.
     */
    private boolean soundFlag = true;
    private int soundResId = -1;
    private int soundBeep;
    /**
     * Static, so every keypad instance shares one pool, and releaseSoundPool in any instance sets
     * it to null for all of them.
     */
    private static SoundPool soundPool;
    /**
     * Id of the last stream played, or 0; releaseSoundPool stops it before releasing the pool.
     */
    private int streamId = 0;
    private Context context;


    public AbstractKeypadCore(Context context) {
        super(context);

        this.context = context;

    }

    public AbstractKeypadCore(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

    }

    /**
     * Falls back to a default QWERTY appearance the first time it is needed when none was set.
     */
    private ESKeypadAppearanceManageable getAppearanceManager() {

        if( appearanceManager == null ) {
            appearanceManager = new ESDefaultQwertyKeypadAppearanceManager(getContext());
        }

        return appearanceManager;
    }

    /**
     * Maps column x, counted in key-length units, to an index in row y by adding up key lengths.
     * For lengths 1,2,1 and x=2, the running sums are 1 and 3, so it returns index 1. x must be
     * below the row's total length or the loop runs off the row.
     */
    // The column unit of the key at index x in row y: the lengths of the keys before it added up.
    private int getKeyUnitX(int x, int y) {
        // Lengths 1,2,1 and index 2 give 1+2 = 3.
        int unit = 0;
        for( int i = 0; i < x; i++ ) {
            unit += keyArray[y][i].getLength();
        }
        return unit;
    }

    /**
     * Inverse of getKeyUnitX: adds key lengths until the running sum passes x and returns that
     * index. Lengths 1,2,1 with x=2 give sums 1 and then 3, so it returns 1. An x at or past the
     * row's total length runs off the end of the row.
     */
    private int getKeyArrayIdxX(int x, int y) {

        int tmp = 0;

        for( int i = 0; ; i++ ) {

            tmp += keyArray[y][i].getLength();
            if( x < tmp ) {
                return i;
            }
        }
    }

    /**
     * Returns null whenever no magnifier layout is set and drops any manager stored earlier;
     * otherwise it creates a default manager on first use.
     */
    private ESKeypadMagAppearanceManageable getMagAppearanceManager() {

        if( keypadMagLayout == null ) {
            magAppearanceMgr = null;
            return null;
        }

        if( magAppearanceMgr == null ) {
            magAppearanceMgr = new ESDefaultKeypadMagAppearanceManager(getContext());
        }

        return magAppearanceMgr;
    }

    /**
     * Maps the seven special key types to the ESSpecialKeyTypes constant of the same name; Letter,
     * Null, Empty and any other type give null.
     */
    private ESSpecialKeyTypes getSpecialKeyTypeFromKeyType(ESKeyTypes keyType) {

        switch( keyType ) {

            case Shift :
                return ESSpecialKeyTypes.Shift;

            case Shuffle :
                return ESSpecialKeyTypes.Shuffle;

            case Toggle :
                return ESSpecialKeyTypes.Toggle;

            case Space :
                return ESSpecialKeyTypes.Space;

            case BackSpace :
                return ESSpecialKeyTypes.BackSpace;

            case Done :
                return ESSpecialKeyTypes.Done;

            case Cancel :
                return ESSpecialKeyTypes.Cancel;

            default :
                return null;

        }

    }

    /**
     * Fills the four keycode-indexed skin tables from the appearance manager's per-character
     * custom images, then gives special keys their custom backgrounds. keyArray must already
     * exist.
     */
    private void initKeySkins() {

        Set<Integer> keys = KeyCodeMap.getKeySet();
        int keyCode;
        ESKeyViewInfo keyViewInfo;
        Drawable d1;
        Drawable d2;
        Drawable d3;
        Drawable d4;

        // Each entry in the key set is used as a character for the appearance lookup, and
        // KeyCodeMap turns it into the table index. A character with no custom info leaves null in
        // all four tables.
        for( int i : keys ) {

            keyCode = KeyCodeMap.getKeyCode(i);
            keyViewInfo = getAppearanceManager().getCustomForCharacter((char)i);

            d1 = null;
            d2 = null;
            d3 = null;
            d4 = null;

            if( keyViewInfo != null ) {
                d1 = keyViewInfo.getForgroundNormal();
                d2 = keyViewInfo.getForgroundPressed();
                d3 = keyViewInfo.getBackgroundNormal();
                d4 = keyViewInfo.getBackgroundPressed();
            }

            drawableMap[keyCode] = d1;
            drawableMap_[keyCode] = d2;
            bgDrawableMap[keyCode] = d3;
            bgDrawableMap_[keyCode] = d4;

        }

        // Used by getDrawableFromKey for control keycode 0.
        drawableForNull = getAppearanceManager().getCustomImageForNullKeys();

        int lenI = keyArray.length;
        for( int i = 0; i < lenI; i++ ) {
            int lenJ = keyArray[i].length;
            for( int j = 0; j < lenJ; j++ ) {
                ESKeyView keyView = keyArray[i][j];
                // Only backgrounds are applied here, because initKeys already set the foregrounds
                // of special keys.
                switch( keyView.getKeyType() ) {

                    case Shift:
                    case Shuffle:
                    case Toggle:
                    case Space:
                    case BackSpace:
                    case Done:
                    case Cancel:

                        keyViewInfo = getAppearanceManager().getCustomForSpecialKey(getSpecialKeyTypeFromKeyType(keyView.getKeyType()));
                        if( keyViewInfo != null ) {
                            keyView.setBackgroundNormal(keyViewInfo.getBackgroundNormal());
                            keyView.setBackgroundPressed(keyViewInfo.getBackgroundPressed());
                        }

                        break;

                    default :
                        break;
                }

                keyView.updateDrawables();
                keyArray[i][j] = keyView;
            }
        }

    }

    /**
     * soundPool must already exist; initKeypadView creates it just before this call.
     */
    private void initKeySound() {
        soundBeep = soundPool.load(context, R.raw.keystroke, 1);
    }

    /**
     * Recreates the shared sound pool, clears the old rows and views, and adds keyArray as new
     * rows. Both soundPool and keyArray must be set before the row loop.
     */
    private void initKeypadView() {

        // SoundPool 정의
        releaseSoundPool();
        // API 21 and later use the Builder with sonification attributes; older levels use the
        // deprecated constructor on the system stream. Both allow 5 streams at once.
        if ( Build.VERSION.SDK_INT >= 21 ) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage( AudioAttributes.USAGE_ASSISTANCE_SONIFICATION )
                    .setContentType( AudioAttributes.CONTENT_TYPE_SONIFICATION )
                    .build();
            soundPool = new SoundPool.Builder()
                    .setMaxStreams( 5 )
                    .setAudioAttributes( audioAttributes )
                    .build();
        } else {
            soundPool = new SoundPool( 5, AudioManager.STREAM_SYSTEM, 0 );
        }

        for( TableRow r : rows ) {
            for( ESKeyView v : keys ) {
                r.removeView(v);
            }
            removeView(r);
        }
        rows.clear();
        keys.clear();

        initKeySound();

        TableRow row;
        ESKeyView keyView;
        // Used as padding for the table and for every key.
        int padding = ESEditText.getPixelFromDp(getContext(), getKeyPaddingInDp());

        setBackgroundDrawable( getAppearanceManager().getKeypadBackground() );
        setPadding(padding, padding, padding, padding);
        int lenI = keyArray.length;
        for( int i = 0; i < lenI; i++ ) {
            row = new TableRow(getContext());
            int lenJ = keyArray[i].length;
            for (int j = 0; j < lenJ; j++) {
                keyView = keyArray[i][j];
                keyView.setKeyPadding(padding);
                keyView.updateDrawables();
                // Width 0 with the key length as weight splits the row width in proportion to
                // length: lengths 1,2,1 get a quarter, a half and a quarter.
                TableRow.LayoutParams llp = new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, keyView.getLength() );
                row.addView(keyView, llp);
                keys.add(keyView);
            }

            // Height 0 with weight 1 gives every row an equal share of the table height.
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
            this.addView(row, lp);
            rows.add(row);
        }

    }

    /**
     * Creates a new ESKeyView for each cell of the generated layout matrix, sets its length and
     * type, and attaches both listeners. It reads the appearanceManager field directly, so a
     * layout with special keys needs that field already set.
     */
    private void initKeys() {

        ESKeypadCellLayoutInfo[][] genKeyLayout = layoutInfo.generateLayoutMatrix();
        ESKeypadCellLayoutInfo cellLayoutInfo;
        ESKeyViewInfo keyViewInfo;
        ESKeyView k;

        int lenI = genKeyLayout.length;
        // Rows may have different lengths, so each row array is sized from its own matrix row.
        keyArray = new ESKeyView[lenI][];
        for( int i = 0; i < lenI; i++ ) {

            int lenJ = genKeyLayout[i].length;
            keyArray[i] = new ESKeyView[lenJ];
            for( int j = 0; j < lenJ; j++ ) {

                cellLayoutInfo = genKeyLayout[i][j];

                k = new ESKeyView(getContext());
                k.setLength(cellLayoutInfo.len);
                k.setKeyType(cellLayoutInfo.type);

                switch( cellLayoutInfo.type ) {

                    case Shift :
                    case Shuffle :
                    case Toggle :
                    case Space :
                    case BackSpace :
                    case Done :
                    case Cancel :

                        keyViewInfo = appearanceManager.getCustomForSpecialKey(getSpecialKeyTypeFromKeyType(cellLayoutInfo.type));
                        if( keyViewInfo != null ) {
                            k.setForegroundNormal(keyViewInfo.getForgroundNormal());
                            k.setForegroundPressed(keyViewInfo.getForgroundPressed());
                        }

                        break;

                    // Null and Empty cells get a transparent foreground so that nothing shows on
                    // them.
                    case Null :
                    case Empty :

                        k.setForegroundNormalColor(Color.TRANSPARENT);

                        break;

                    default :
                        break;
                }

                keyArray[i][j] = k;

                k.updateDrawables();
                k.setOnClickListener(keyViewClickListener);
                k.setOnTouchListener(keyViewTouchListener);
            }
        }

    }

    /**
     * Works out which cell the raw screen point falls in, counted in key-sized steps from the
     * touched view. It stores that cell in relPos and reports whether it differs from currPos.
     */
    private boolean isChangeKeyView(ESKeyView view, int x, int y) {

        int[] loc = new int[2];
        view.getLocationOnScreen(loc);

        int dx = loc[0];
        int dy = loc[1];
        int w = view.getWidth();
        int h = view.getHeight();
        int diffX;
        int diffY;

        // Integer division counts whole key widths. A key at screen x 100 with width 50 and a
        // touch at 180 gives (180-100)/50 = 1.
        if( x >= dx ) {
            diffX = (x - dx) / w;
        } else {
            // The extra -1 rounds a negative offset down instead of toward zero. A touch at 99
            // gives -(1/50)-1 = -1 and a touch at 40 gives -(60/50)-1 = -2, so the cell just left
            // of the key is never counted as the key itself.
            diffX = -1 * ((dx - x) / w) - 1;
        }

        if( y >= dy ) {
            diffY = (y - dy) / h;
        } else {
            diffY = -1 * ((dy - y) / h) - 1;
        }

        // The offset is added to the touched key's column unit, not to currPos, because each move
        // is measured from the view that got ACTION_DOWN.
        relPosX = getKeyUnitX(view.getKeyX(), view.getKeyY()) + diffX;
        relPosY = view.getKeyY() + diffY;
        if( relPosX != currPosX || relPosY != currPosY ) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Plays only when sounds are enabled and the system "dtmf_tone" setting is not 0. A missing
     * setting counts as 1.
     */
    private void playKeySound() {
        if( soundFlag ) {
            boolean isSound;
            int isDtmf = Settings.System.getInt( getContext().getContentResolver(), "dtmf_tone", 1 );
            if( isDtmf == 0 ) {
                isSound = false;
            } else {
                isSound = true;
            }

            if( isSound == true ) {
                // Plays at full volume on both channels with priority 0, no loop and normal rate,
                // and keeps the stream id for releaseSoundPool.
                streamId = soundPool.play( soundBeep, 1.0f, 1.0f, 0, 0, 1.0f );
            }
        }
    }

    /**
     * Finds the SecureKeypad cell for the pressed view, plays the key sound and presses that cell,
     * calling the watcher before and after. Done and Cancel only notify the watcher and play the
     * sound; Null, Empty and any other type return without doing anything.
     */
    private void processKeyClick( ESKeyView pressedKeyView ) {

        // 선택된 키 뷰의 x, y 좌표값 추출
        ESKeyTypes keyType = pressedKeyView.getKeyType();
        int xIdx = 0;
        int yIdx = 0;

        switch( keyType ) {

            case Shift:
            case Shuffle:
            case Toggle:
            case Space:
            case BackSpace:
                // Special keys use the position that updateKeyLayout recorded from the
                // SecureKeypad layout, so these types need a showKeypad call whose layout
                // contained them.
                xIdx = specialKeyTypeMatrixMap.get(keyType)[0];
                yIdx = specialKeyTypeMatrixMap.get(keyType)[1];
                break;

            case Letter:
                xIdx = pressedKeyView.getKeyX();
                yIdx = pressedKeyView.getKeyY();
                break;

            case Done:

                if( keypadWatcher != null ) {
                    keypadWatcher.onInputComplete(this);
                }

                break;

            case Cancel:

                if( keypadWatcher != null ) {
                    keypadWatcher.onInputCancel();
                }

                break;

            // Null and Empty cells end here, so they make no sound.
            default:
                return;

        }

        if( soundPool != null ) {
            playKeySound();
        }

        // Set only when both onCharacterKeyClicking and onStringLengthChanging return true. The
        // SecureKeypad is pressed either way, and this flag only gates the callbacks that follow
        // the press.
        boolean letterPlusOne = false;
        if( keyType != ESKeyTypes.Done && keyType != ESKeyTypes.Cancel ) {

            if( keypadWatcher != null ) {

                // The character passed is always 0, so the watcher never sees the actual key value
                // here.
                letterPlusOne = keypadWatcher.onCharacterKeyClicking((char) 0, this);
                if (letterPlusOne == true) {
                    letterPlusOne = keypadWatcher.onStringLengthChanging(secureKeypad.getEnteredCharacters(), this);
                }

            }

            // 선택된 키 값에 따라 SecureKeypad 뷰 업데이트
            secureKeypad.pressKeyAtIndexes( yIdx, xIdx );

            if( keypadWatcher != null && letterPlusOne == true ) {

                keypadWatcher.onCharacterKeyClicked((char) 0, this);

                // Letter keys report the typed character and the new entered count; Shift,
                // Shuffle, Toggle, Space and BackSpace report only the count.
                if (ESKeyTypes.Letter == keyType) {
                    Key key = secureKeypad.getKeyAtIndexes(yIdx, xIdx);
                    keypadWatcher.onInputLetter(KeyCodeMap.getKeyValue(key.keycode), secureKeypad.getEnteredCharacters());
                } else {
                    keypadWatcher.onStringLengthChanged(secureKeypad.getEnteredCharacters(), this);
                }

            }
        }

    }

    /**
     * Gets this view's SecureKeypad key and hands its magnifier foreground and the background for
     * the given position to the view. A magnifier layout must be set, because
     * getMagAppearanceManager returns null otherwise.
     */
    private void setKeyMagView(ESKeyView keyView, int location) {

            Key key = secureKeypad.getKeyAtIndexes(keyView.getKeyY(), keyView.getKeyX());
            Drawable d1 = getMagAppearanceManager().getMagForgroundForCharacter(KeyCodeMap.getKeyValue(key.keycode));
            Drawable d2 = getMagAppearanceManager().getMagBackground(location);

            keyView.initMagView(keypadMagLayout, location, d1, d2);

    }

    /**
     * Rebuilds the magnifier views for letter keys from scratch; nothing happens when no magnifier
     * layout is set.
     */
    private void setKeyMagViewLayout(ESKeyView[][] keyArray) {

        if( keypadMagLayout == null ) {
            return;
        }

        keypadMagLayout.removeAllViews();

        for( int i = 0; i < keyArray.length; i++) {
            for( int j = 0; j < keyArray[i].length; j++ ) {
                ESKeyView keyView = keyArray[i][j];
                if( keyView.getKeyType() != ESKeyTypes.Letter ) {
                    continue;
                }

                int loc;
                // Position 1 is the first column, 3 the last and 2 any column in between. A row
                // with one key gets 1 because the first test is checked first.
                if( j == 0 ) {
                    loc = 1;
                } else if( j == keyArray[i].length - 1 ) {
                    loc = 3;
                } else {
                    loc = 2;
                }

                setKeyMagView(keyView, loc);
            }
        }

    }

    /**
     * Tells whether the column unit x and row y name a cell that a sliding touch may move onto;
     * the move handler only moves currPos when this returns true.
     */
    protected abstract boolean isKeypadViewPoint(int x, int y);

    /**
     * Copies the SecureKeypad's current arrangement onto the views. Letter and null cells take new
     * skins, indexes and types, while special keys only have their positions recorded; the
     * magnifiers are then rebuilt. It runs from showKeypad and on each layout-changed message.
     */
    private void updateKeyLayout() {

        Key[][] keyLayout = secureKeypad.getKeyArray();
        ESKeyInfo keyInfo;
        int lenI = keyLayout.length;
        for( int i = 0; i < lenI; i++ ) {

            int lenY = keyLayout[i].length;
            for( int j = 0; j < lenY; j++ ) {

                // 키로부터 드로어블 리소스를 가져옴
                keyInfo = getDrawableFromKey( keyLayout[i][j], false, j, i );


                // The type comes from the SecureKeypad each time, so a cell can switch between
                // Letter and Null when the arrangement changes.
                if( keyInfo.getKeyType() == ESKeyTypes.Letter || keyInfo.getKeyType() == ESKeyTypes.Null ) {
                    // 이미지 설정
                    keyArray[i][j].setForegroundNormal(keyInfo.getNormalDrawable());
                    keyArray[i][j].setForegroundPressed(keyInfo.getPressedDrawable());
                    keyArray[i][j].setBackgroundNormal(keyInfo.getNormalDrawableBg());
                    keyArray[i][j].setBackgroundPressed(keyInfo.getPressedDrawableBg());
                    // 위치 좌표 설정
                    keyArray[i][j].setKeyXY(j, i);
                    // 키 타입 설정
                    keyArray[i][j].setKeyType(keyInfo.getKeyType());
                    keyArray[i][j].updateDrawables();
                } else {
                    // Stored as {column, row}; processKeyClick reads index 0 as x and index 1 as
                    // y.
                    specialKeyTypeMatrixMap.put(keyInfo.getKeyType(), new int[]{keyInfo.getX(), keyInfo.getY()});
                }

            }

        }

        setKeyMagViewLayout(keyArray);

    }

    // Finds the key view at the given column unit and row, and toggles its pressed state if it is a letter key
    private ESKeyView updateKeyViewPoint(int x, int y, boolean pressed) {

        // x is a column unit, so it is turned back into an index within the row before the lookup.
        ESKeyView keyView = keyArray[y][getKeyArrayIdxX(x, y)];
        if( ESKeyTypes.Letter == keyView.getKeyType() ) {
            keyView.changeKeyView(pressed);
        }

        return keyView;
    }

    /**
     * Turns a SecureKeypad key into a key type, the skins for that type and the given position.
     * Control keycodes 0 to 4 become Null, BackSpace, Shuffle, Shift and Toggle. A control keycode
     * outside that range keeps the Null type with no drawables.
     */
    public ESKeyInfo getDrawableFromKey( Key key, boolean shift, int xPosition, int yPosition ) {

        ESKeyInfo keyInfo = new ESKeyInfo();
        ESKeyTypes keyType = ESKeyTypes.Null;
        if( key.isControlKey ) {

            switch( key.keycode ) {

                case 0 :

                    keyType = ESKeyTypes.Null;

                    keyInfo.setNormalDrawable(drawableForNull);
                    keyInfo.setNormalDrawableBg(drawableForNull);

                    break;

                case 1 :

                    keyType = ESKeyTypes.BackSpace;

                    break;

                case 2 :

                    keyType = ESKeyTypes.Shuffle;

                    break;

                case 3 :

                    keyType = ESKeyTypes.Shift;

                    break;

                case 4 :

                    keyType = ESKeyTypes.Toggle;

                    break;

            }

        } else {

            // Keycode 94 is the one non-control keycode shown as Space. Every other keycode
            // becomes a Letter skinned from the tables that initKeySkins filled.
            if( key.keycode == 94 ) {
                keyType = ESKeyTypes.Space;
            } else {
                keyInfo.setNormalDrawable(drawableMap[key.keycode]);
                keyInfo.setPressedDrawable(drawableMap_[key.keycode]);
                keyInfo.setPressedDrawableBg(bgDrawableMap_[key.keycode]);
                keyInfo.setNormalDrawableBg(bgDrawableMap[key.keycode]);

                keyType = ESKeyTypes.Letter;
            }

        }

        keyInfo.setType(keyType);
        keyInfo.setX(xPosition);
        keyInfo.setY(yPosition);

        return keyInfo;
    }

    /**
     * After this, soundPool is null for every instance until initKeypadView creates a new one, so
     * setKeySoundId fails in that gap.
     */
    public void releaseSoundPool() {
        if( soundPool != null ) {

            if( streamId > 0 ) {
                soundPool.stop( streamId );
                streamId = 0;
            }

            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * The order matters: initKeys creates keyArray, initKeySkins needs it and fills the skin
     * tables, and initKeypadView adds the views to rows and creates the sound pool.
     */
    protected void updateKeypadView() {

        initKeys();
        initKeySkins();
        initKeypadView();
    }

    protected void initialize() {
        // Each shorter overload passes null for the managers it leaves out to the abstract form
        // below.
        initialize(null, null, null);
    }

    protected void initialize(ESKeypadAppearanceManageable appearanceManager) {
        initialize(appearanceManager, null, null );
    }

    protected void initialize( ESKeypadAppearanceManageable appearanceManager, ESKeypadLayoutManageable layoutInfo ) {
        initialize(appearanceManager, layoutInfo, null );
    }

    protected abstract void initialize(ESKeypadAppearanceManageable appearanceMgr, ESKeypadLayoutManageable layoutInfo, ESKeypadMagAppearanceManageable magAppearanceMgr);

    /**
     * Converted to pixels and used as the padding of the table and of each key.
     */
    protected abstract int getKeyPaddingInDp();

    public void setESKeypadAppearanceManager(ESKeypadAppearanceManageable appearanceManager) {
        this.appearanceManager = appearanceManager;
    }

    public void setESKeypadLayoutInfo(ESKeypadLayoutInfo layoutInfo) {
        this.layoutInfo = layoutInfo;
    }

    protected void setESKeypadMagAppearanceManager(ESKeypadMagAppearanceManageable magAppearanceMgr) {
        this.magAppearanceMgr = magAppearanceMgr;
    }

    /**
     * With no magnifier layout set, setKeyMagViewLayout does nothing and getMagAppearanceManager
     * returns null.
     */
    public void setKeyMagLayout(FrameLayout magView) {
        this.keypadMagLayout = magView;
    }

    protected void setKeypadWatcher(SecureKeypadWatcher keypadWatcher) {
        this.keypadWatcher = keypadWatcher;
    }

    public void setKeySound(boolean enabled) {
        soundFlag = enabled;
    }

    /**
     * -1 picks the default keystroke sound; any other value loads that resource. The shared pool
     * must exist, so this only works after updateKeypadView.
     */
    public void setKeySoundId( int resId ) {

        soundResId = resId;
        if( resId == -1 ) {
            soundBeep = soundPool.load(context, R.raw.keystroke, 1);
        } else {
            soundBeep = soundPool.load(context, resId, 1);
        }

    }

    /**
     * updateKeypadView must have run first, since updateKeyLayout writes into keyArray. The
     * Handler is bound to the looper of the calling thread, so call this on a thread that has one.
     */
    public void showKeypad(SecureKeypad secureKeypad) {

        this.secureKeypad = secureKeypad;
        // Returning true marks every message as handled, including any what value with no case
        // here.
        this.secureKeypad.setHandler(new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {

                switch (msg.what) {
                    case MESSAGE_LAYOUT_CHANGED :
                        updateKeyLayout();
                        break;

                    case MESSAGE_TEXT_CHANGED :

                        if( keypadWatcher != null ) {
                            keypadWatcher.onStringChangedFromCoreHandler();
                        }
                        break;
                }

                return true;
            }
        }));

        // Applied right away so the views match the SecureKeypad without waiting for a message.
        updateKeyLayout();

    }

    /**
     * This getter and the two below it return null until showKeypad has attached a SecureKeypad.
     */
    public String getEncodedString() {

        if( secureKeypad == null ) {
            return null;
        }

        return secureKeypad.getEncodedString();

    }

    public byte[] getEncodedBytes() {

        if( secureKeypad == null ) {
            return null;
        }

        return secureKeypad.getEncodedBytes();

    }

    public String getPlainString() {

        if( secureKeypad == null ) {
            return null;
        }

        return secureKeypad.getPlainText();

    }

    /**
     * processKeyClick calls these in this order: onCharacterKeyClicking, then
     * onStringLengthChanging, then the press, then onCharacterKeyClicked and either onInputLetter
     * or onStringLengthChanged. Done calls onInputComplete, Cancel calls onInputCancel, and the
     * text-changed message calls onStringChangedFromCoreHandler.
     */
    public static interface SecureKeypadWatcher {

        void onInputComplete(AbstractKeypadCore keypadCore);

        void onInputLetter(char c, int enteredCount);

        void onStringLengthChanged(int selectedLen, AbstractKeypadCore keypadCore);

        boolean onCharacterKeyClicking( char c, AbstractKeypadCore keypadCore );

        void onCharacterKeyClicked( char c, AbstractKeypadCore keypadCore );

        boolean onStringLengthChanging( int selectedLen, AbstractKeypadCore keypadCore );

        void onStringChangedFromCoreHandler();

        void onInputCancel();

    }


}
