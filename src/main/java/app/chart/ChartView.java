/*
 * Draws a multi-block price chart into an off-screen bitmap and turns touches into scrolling,
 * pinch zooming, a crosshair value table, block swapping, divider dragging and drawing-tool
 * placement. Packet handlers (setData, onDataReceived, setCompareData) and applyData fill
 * chartController and ChartUtil statics, then setScrollBar picks the visible window through
 * settings' dot size (first visible bar) and count (bars shown). Visible blocks live in blocks;
 * overflow moves to hiddenBlocks with names queued in names, and layoutBlocks sizes them from
 * bounds. refresh posts invalidate, onDraw calls renderChart, and renderChart draws background,
 * blocks, tools and crosshair into buffer. Packet handlers, drawing and the fling thread share
 * this state, so the heavy paths synchronize on the view.
 */
package app.chart;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.ResultListener;
import app.chart.base.BaseChart;
import app.chart.base.ChartBaseData;
import app.chart.base.ChartSettingLayout;
import app.chart.base.ChartTableView;
import app.chart.base.DefaultChart;
import app.chart.base.TooltipView;
import app.chart.comp.SettingsDialog;
import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartEvent;
import app.chart.draw2.ChartListener;
import app.chart.draw2.ChartRenderer;
import app.chart.draw2.ChartState;
import app.chart.draw2.ChartRow;
import app.chart.draw2.IndicatorData;
import app.chart.host.ChartHost;
import app.chart.hub.ChartHub;
import app.chart.indicator.Indicator;
import app.chart.legend.LegendItem;
import app.chart.refresh.Refreshable;
import app.chart.series.AccelerationArc;
import app.chart.series.ArrowOverlay;
import app.chart.series.BarOverlay;
import app.chart.series.BaseTool;
import app.chart.series.CycleSection;
import app.chart.series.DotOverlay;
import app.chart.series.ElliottWave;
import app.chart.series.ExtraLine;
import app.chart.series.FibonacciArcTool;
import app.chart.series.FibonacciChannelTool;
import app.chart.series.FibonacciRetracementTool;
import app.chart.series.FibonacciTimeZone;
import app.chart.series.FillOverlay;
import app.chart.series.FourSectionLine;
import app.chart.series.GannFan;
import app.chart.series.GannGrid;
import app.chart.series.HorizontalLineTool;
import app.chart.series.LineOverlay;
import app.chart.series.LinearRegressionLine;
import app.chart.series.MeasureOverlay;
import app.chart.series.PitchFork;
import app.chart.series.RectangleTool;
import app.chart.series.RegressionChannel;
import app.chart.series.SlantedLineTool;
import app.chart.series.StepOverlay;
import app.chart.series.ThirdsLine;
import app.chart.series.TwoPointLineTool;
import app.chart.series.VerticalLine;
import app.chart.ui.ChartInfo;
import app.chart.ui.ChartUtil;
import app.chart.ui.DoublePair;
import app.chart.ui.PacketParser;
import app.chart.ui.TextUtil;
import app.chart.ui.ThemeColors;
import app.chart2.AxisLabelPainter;
import app.chart2.YAxisRenderer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * 차트 뷰 컨트롤.
 */
public class ChartView extends View implements Refreshable, ChartListener, TextView.OnEditorActionListener {

    /**
     * Platform long-press delay; ACTION_DOWN adds it to tapTimeout to schedule the long-press
     * message outside the price axis, where a fixed 1500 ms is used instead.
     */
    private static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    private static final int tapTimeout = ViewConfiguration.getTapTimeout();
	public boolean pivotDirty;
	/**
	 * Cover panel over the chart that holds closeButton; setVisibleCoverButton builds it lazily
	 * and releaseResources removes it on the UI thread.
	 */
	private RelativeLayout overlayLayout;
	/**
	 * Extra horizontal lines built by setChartUpperLowerLimitData on the first block; drawLayers
	 * paints them after the drawing tools and trade markers.
	 */
	Vector<BaseTool> blockTypes;
	/**
	 * Realtime subscription keys (packet code plus symbol) collected by buildSeriesBindings
	 * without duplicates; flushPendingKeys hands them to the support view and then empties the
	 * list.
	 */
	private Vector<String> pendingKeys;
	/**
	 * Finger y while a divider is dragged: beginPress sets it from the long-press point and each
	 * ACTION_MOVE in highlighted mode updates it.
	 */
	float dragStartY;
	/**
	 * Crosshair value table. addOverlayView creates it once, as a TooltipView in honeycomb or
	 * log-scale mode and a plain ChartTableView otherwise; drawCrosshair positions it and fills
	 * its rows.
	 */
	public  ChartTableView tableView;
	/**
	 * Drawing tools in creation order; the last element is the tool still being built, which
	 * drawInteraction, onEditorAction and ACTION_UP read. It is null until the first tool, and
	 * clearIndicators and releaseResources set it back to null.
	 */
	public Vector<BaseTool> drawTools;
	/**
	 * The price block, set by createSeries or by createNamedSeries for the title "가격차트"; many
	 * paths (touch, axes, crosshair) dereference it without a check.
	 */
	public ChartHost mainBlock;
	/**
	 * Trade markers added by setTradeData; that method casts the last element to ArrowOverlay, so
	 * only ArrowOverlay instances may be stored here.
	 */
	public Vector<BaseTool> eventListeners;
	public BaseTool selectedTool;
   /**
    * Shared x-axis painter: xToIndex turns an x into a bar index (toPixels) and indexToX does the
    * reverse. initHelper creates it; drawing and touch paths dereference it, so initHelper must
    * run before the first draw or touch.
    */
   protected AxisLabelPainter dataSet;
	private Button menuButton;
	/**
	 * Names used to cycle the last visible slot: the last visible block plus the hidden ones, in
	 * cycling order; blockEnd indexes into it. addBlock creates it together with blocks and
	 * hiddenBlocks.
	 */
	public Vector<String> names;
	/**
	 * Receives result events (refresh, update, changed, order price, tapped bar); optional, every
	 * call site checks it for null.
	 */
	public ResultListener listener;
	/**
	 * True after ACTION_DOWN hit a tool; while it holds, moves reshape activeOverlay and ACTION_UP
	 * calls finishDrag and saves.
	 */
	public boolean overlayHit;
   int lastIndex2;
   /**
    * Fling thread running flingRunnable; ACTION_UP starts a new one only when none is alive, so
    * two flings never run at once.
    */
   private Thread animThread;
	/**
	 * Width subtracted from block widths and line ends in several layouts; nothing in this class
	 * assigns it, so it keeps its initial 0.
	 */
	private int mode = 0;
	/**
	 * Last style index passed to setStyle, returned by getStyle.
	 */
	private int dataCount = 0;
	/**
	 * Raw period text last given to setRealTerm, returned by getCurrDateType_fromInput.
	 */
	private String currDateType = "";
	/**
	 * Block whose lower divider is being dragged; beginPress sets it and dragDivider resizes it
	 * and the block below.
	 */
	private ChartHost dragBlock;
	/**
	 * Series whose values are shown after a tap on its label or line (hitTestTerm);
	 * detachTouchHandler hides the values and clears it.
	 */
	private ChartSeries dragTerm;
	public boolean dirty;
	/**
	 * Visible blocks from top to bottom; removeItem and getChangableBlocks renumber each block so
	 * its index matches its position.
	 */
	public Vector<ChartHost> blocks;
	public Vector<Indicator> graphs = new Vector<Indicator>();
	/**
	 * Blocks taken out of view by addBlock, applyPageMode or setSeriesOption; addBlock creates it,
	 * so it is null before the first block is added.
	 */
	public Vector<ChartHost> hiddenBlocks = null;
	/**
	 * The two blocks to swap: ACTION_DOWN over a block's handle area stores [0], ACTION_UP stores
	 * the block under the finger in [1], then relayoutFixed swaps them.
	 */
	private ChartHost[] changeableBlocks = new ChartHost[2];
	/**
	 * Latest touch point; the crosshair, drag previews and tapped-bar report read it. renderChart
	 * treats (-1, -1) as unset and moves it to the parent's centre.
	 */
	protected Point lastPoint = new Point();
	/**
	 * Taps taken by the three-point tool 50013: 0 creates the tool, 1 and 2 add points, and the
	 * tap after 2 finishes and resets to 0.
	 */
	private int clickCount = 0;
	private boolean blocked = false;
	/**
	 * Point of the last ACTION_DOWN; scrollToPoint moves its x to each scrolled-to point so the
	 * next move is measured from there.
	 */
	protected Point downPoint;
	/**
	 * Start point of a fling, set on ACTION_UP and moved step by step by flingRunnable.
	 */
	Point touchPoint;
	/**
	 * Record count of the latest data packet; setScrollBar(SCROLL_NEXT) adds it to the current dot
	 * size.
	 */
	int tmpValue = 0;
	/**
	 * Load mode from option 0: 1 makes packet handlers call setTicks and incremental adjustPrices,
	 * any other value uses loadRange.
	 */
	public int chartType = 0;
	/**
	 * When true, packet handlers call buildSeriesBindings so the symbol's realtime fields get
	 * registered.
	 */
	public boolean autoScroll = false;
	/**
	 * View rectangle in local coordinates; resize replaces it and sizes buffer to bounds.right by
	 * bounds.bottom, so x and y are expected to be 0.
	 */
	public Rect bounds = new Rect();
	/**
	 * Set on ACTION_UP; during a later move in tool mode it clears action instead of showing a
	 * drag preview.
	 */
	boolean dirtyFlag = false;
	/**
	 * True while a gesture drags; renderChart combines it with action to draw either the drag
	 * preview or the crosshair.
	 */
	boolean dragging = false;
	/**
	 * Marks this chart as the selected one: a thicker frame is drawn, and ACTION_DOWN skips making
	 * it current when already set.
	 */
	public boolean drawing = false;
	/**
	 * Which overlay renderChart draws while dragging: "drawAnalTool_MouseDrag" for previews,
	 * "drawAnalTool_MouseMove" for the crosshair, empty for none.
	 */
	String action = "";
	/**
	 * Crosshair mode: beginPress turns it on after a long press; DOWN, UP and CANCEL turn it off.
	 */
	private boolean analysisOn = false;
	/**
	 * Chart type name last chosen (for example "캔들"); buildSeriesKey and setCandleType read it and
	 * the packet handlers default it.
	 */
	public String candleTypeName = null;
	/**
	 * Full-screen settings popup, null whenever none is shown, so showSettingsPopup creates at
	 * most one at a time.
	 */
	public PopupWindow settingsPopup = null;
	public PopupWindow tooltipPopup = null;
	int blockIndex = 0;
	/**
	 * Message 2 is the long-press timer that runs beginPress; refresh also posts invalidate
	 * through this handler outside multi-chart mode.
	 */
	public Handler uiHandler;
	/**
	 * Delivers the delayed message 3 that hides the zoom and menu buttons three seconds after a
	 * tap.
	 */
	public Handler timerHandler;
	/**
	 * Delivers message 3 that fades out the left page mark one second after paging back.
	 */
	public Handler hideHandler;
	/**
	 * Delivers message 3 that fades out the right page mark one second after paging forward.
	 */
	public Handler dataHandler;
	AnimationSet animSet = new AnimationSet(true);
	/**
	 * 300 ms fade-in for the zoom buttons and page marks.
	 */
	Animation fadeIn  = new AlphaAnimation( 0, 1 );
	/**
	 * 400 ms fade-out for the same views.
	 */
	Animation fadeAnim  = new AlphaAnimation( 1, 0 );
	/**
	 * Fling momentum in rounds; the sign is the direction, positive moving toward older bars, and
	 * the magnitude is how many rounds flingRunnable runs.
	 */
	private int scrollOffset = 0;
	/**
	 * Time of ACTION_DOWN; ACTION_UP divides the last move delta by the time since then to get the
	 * fling speed.
	 */
	private long lastTouchTime = 0;
	/**
	 * X delta of the last ACTION_MOVE batch, used for the fling speed on ACTION_UP.
	 */
	private float lastTouchX = 0;
	/**
	 * Position of the block whose known indicator is selected while updateValues steps through
	 * them; -1 when none.
	 */
	public int selectedIndex = -1;
	protected Vector<String> dateLabels = null;
	/**
	 * Column titles for table-mode tooltip rows, indexed by series position and cut to 8
	 * characters.
	 */
	protected Vector<String> columnNames = null;
	protected Vector<String> termNames = null;
	/**
	 * Set to 1 after any user change (tool added or removed, blocks swapped, block removed).
	 */
	public int dataState = 0;
	/**
	 * Set when a pinch changed the window; ACTION_UP then sends eventPending unless an add-data
	 * request is running.
	 */
	private boolean hasPending = false;
	/**
	 * True once an add-data request was sent in the current gesture; ACTION_DOWN clears it, so
	 * each gesture asks at most once.
	 */
	private boolean dataChanged = false;
	private Context context = null;
	/**
	 * Off-screen bitmap sized bounds.right by bounds.bottom; renderChart draws every layer into it
	 * and copies it to the screen canvas in one call.
	 */
	private Bitmap buffer = null;
	/**
	 * Canvas over buffer; recreated together with it.
	 */
	private Canvas canvas = null;
	/**
	 * Makes updateValues step through hiddenBlocks instead of blocks.
	 */
	boolean compactMode = false;
	/**
	 * Set when zooming in clamps the count at 20; getExReViewNum then alternates between 20 and
	 * 30.
	 */
	private boolean autoScroll2 = false;
	private boolean itemHidden = false;
	/**
	 * Bar index last reported on ACTION_UP in honeycomb or log-scale mode; a tap on the same bar
	 * skips the listener.
	 */
	private int lastDateIndex = -1;

	/**
	 * Runs on animThread after a fast swipe. Each round moves touchPoint five times by a 25th of
	 * the width in scrollOffset's direction, scrolling after each step, then redraws and sleeps 50
	 * ms. For width 500 and scrollOffset 3 that is three rounds of five 20 px steps. It ends early
	 * when scrollOffset becomes 0 (a new ACTION_DOWN) or scrollToPoint reports the oldest bar.
	 */
	private Runnable flingRunnable = new Runnable() {
		public void run() {
			try{
				// The round count is fixed here; later changes to scrollOffset matter only through
				// its sign and the zero check below.
				int send = Math.abs(scrollOffset);
				boolean drawChart = true;

				while (send > 0 && drawChart) {
					int moveStep = 0;


					while (moveStep < 5) {
						if (scrollOffset > 0) {
							touchPoint.x += bounds.width() / 25;
						}
						else if (scrollOffset  < 0) {
							touchPoint.x -= bounds.width() / 25;
						}
						else {
							drawChart = false;
							break;
						}

						// dataRequest false: no add-data request and no refresh from inside, so
						// postInvalidate below redraws from this background thread.
						if (scrollToPoint(touchPoint, false)) {
							moveStep++;
						} else {
							drawChart = false;
							scrollOffset = 0;
							break;
						}
					}

					send--;
					postInvalidate();
					Thread.sleep(50);
				}

				// Cleared so the next ACTION_UP does not pick up momentum from this fling.
				scrollOffset = 0;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	/**
	 * Incremented by every renderChart call.
	 */
	int columnCount = 1;

	/**
	 * Every callback declines the event; the detector is kept only for the double-tap listener
	 * below.
	 */
	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

		public boolean onDown(MotionEvent e) {
			return false;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		public void onLongPress(MotionEvent e) {
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		public void onShowPress(MotionEvent e) {
		}

		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	};

	private GestureDetector.OnDoubleTapListener doubleTapListener = new GestureDetector.OnDoubleTapListener() {

		// A double tap pages back or forward through scrollByPage, except in label mode where only
		// an indicator block is shown.
		public boolean onDoubleTap(MotionEvent e) {
			if (!settings.getHasLabel()) scrollByPage();
			return true;
		}

		public boolean onDoubleTapEvent(MotionEvent arg0) {
			return false;
		}

		public boolean onSingleTapConfirmed(MotionEvent arg0) {
			return false;
		}
	};
	/**
	 * Parses packet bytes into string maps and reports the header length through getOffset.
	 */
	private PacketParser dataParser = new PacketParser();
	/**
	 * Last state given to setPivotState; block changes reapply it.
	 */
	private boolean pivotEnabled = false;
	/**
	 * The main block's indicator count while pivot mode is on, 0 otherwise; layoutChart subtracts
	 * it from the axis strip's right edge.
	 */
	private int offsetX = 0;
	private int bottomMargin = 0;
	Vector<Hashtable<String, String>> savedItems = null;
	/**
	 * Reused plot rectangle for drawCrosshair's hit test.
	 */
	Rect clipRect = new Rect();
	ChartHost targetBlock = null;
	Rect dragRect = null;
	int startX = 0;
	int startY = 0;
	int endX = 0;
	int endY = 0;
	Point anchorPoint = new Point(0, 0);
	int buttonState;
	/**
	 * Left page mark shown for a second after paging back; created by addScrollArrows(true).
	 */
	ImageView blockDelImage;
	/**
	 * Right page mark shown for a second after paging forward.
	 */
	ImageView coverImage;
	/**
	 * The "+" zoom button (fewer bars), created once by addZoomButtons.
	 */
	Button actionButton;
	/**
	 * Button on overlayLayout; a tap makes this chart current.
	 */
	Button closeButton;
	Button leftButton;
	Button rightButton;
	public boolean buttonsVisible;
	LinearLayout topLayout;
	LinearLayout bottomLayout;
	RelativeLayout.LayoutParams topLayoutParams;
	RelativeLayout.LayoutParams bottomLayoutParams;
	private float pinchDistance;
	boolean pinching;
	private boolean zoomed;
	private double zoomRatio;
	private int zoomCount;
	/**
	 * Container to which popups, panels, buttons and marks are added in parent coordinates.
	 */
	public RelativeLayout parentLayout;
	/**
	 * Gets every touch at the top of onTouchEvent; only its double-tap callback acts.
	 */
	private GestureDetector gestureDetector;
	/**
	 * Data store: named columns, rows, realtime updates, request sending and symbol info.
	 */
	public ChartData chartController;
	/**
	 * Renderer plus view state: dot size (first visible bar), count (bars shown), limit (tool
	 * mode, 9999 for normal) and the mode flags.
	 */
	public ChartRenderer settings;
	/**
	 * Shares settings' baselines list, set in the constructor.
	 */
	public ChartState state = new ChartState();
	Vector<LegendItem> legendItems;
	/**
	 * Highest index a visible block may have; addBlock moves the last block to hiddenBlocks once
	 * more would fit. It starts at 10 on "honeycomb", 3 in landscape and 5 in portrait, and
	 * applyPageMode resets it to 3 or 5.
	 */
	private int blockStart;
	/**
	 * Position in names of the block now shown last; a tap on the last block advances it and wraps
	 * past the hidden count.
	 */
	private int blockEnd;
	/**
	 * Image drawn as the thin vertical marker line; may be null when the drawable is missing.
	 */
	Bitmap bufferA;
	/**
	 * Handle image drawn under the marker line.
	 */
	Bitmap bufferB;
	float highlightY;
	Point savedPoint;
	Vector<Hashtable<String,String>> dataRows = null;
	/**
	 * Block under the finger when a block-swap drag began; kept with its rectangle in bounds2
	 * until ACTION_UP clears both.
	 */
	ChartHost dragSeries = null;
	Rect bounds2 = null;
	/**
	 * Finger distance of the previous pinch move.
	 */
	int lastIndex = 0;
	/**
	 * Sub toolbar for a selected tool (delete one, delete all, modify); showSubToolBar inflates it
	 * once and moves it.
	 */
	LinearLayout leftPanel;
	/**
	 * Text input panel for the text tool; toggleTextField adds or removes it.
	 */
	LinearLayout rightPanel;
	/**
	 * Log mode last applied by applyPivotSelection; matching settings.selected means nothing to
	 * redo.
	 */
	boolean busy;
	/**
	 * showGrid value last handled; updateGapRevision acts only when settings.showGrid differs from
	 * it.
	 */
	private boolean isInitialized;
	/**
	 * Price offset reached at the oldest row so far, carried into the next incremental
	 * adjustPrices call.
	 */
	private double priceOffset;
	/**
	 * Row count at the last adjustPrices call; the next incremental call treats rows beyond it as
	 * new.
	 */
	private int lastDataLength;
	private Thread workerThread;
	/**
	 * Tool selected by hitTestOverlay; clearTool deletes it and deactivate clears its selection
	 * mark.
	 */
	public BaseTool activeOverlay;
	public boolean drawTarget;
	private boolean realtimePlaying = false;
	int touchMode = 0;
	/**
	 * The "-" zoom button (more bars).
	 */
	Button closeButton2;
	Button confirmButton;
	/**
	 * Bar width saved by applyPageMode; the next layoutChart turns it into a bar count for the new
	 * width and then clears it.
	 */
	private float scaleFactor;
	private double accumulatedOffset;
	private int stepCount;
    Vector<BaseTool> tools;
    float baseScale;
    protected BaseChart chart = null;
    /**
     * True only inside relayoutFixed's layoutChart call, making layoutBlocks keep each block's
     * current top and height so a swap stays as arranged.
     */
    public boolean crosshairOn;
    RelativeLayout.LayoutParams leftPanelParams;
    private boolean initialized;
    public Handler updateHandler;
	AnimationSet animationSet = new AnimationSet(true);
	private String currentCode = "";
	public String selectedCode = null;
	ImageView leftImage;
	ImageView rightImage;
	Button cancelButton;
	boolean touching;
	private boolean moved;
	private int touchCount;
	/**
	 * Pinch distances: minIndex is the starting distance (0 when no pinch runs) and maxIndex the
	 * current one.
	 */
	int minIndex = 0;
	int maxIndex = 0;
	Point currentPoint = new Point(0, 0);
    Rect areaRect = new Rect();
    LinearLayout infoLayout;
    RelativeLayout.LayoutParams infoParams;
    RelativeLayout.LayoutParams buttonParams;
    private float startDistance;
    boolean touchMoved;
    private int pointerCount;
  /**
   * Pointer count of the latest event; 2 means a pinch.
   */
  int hoverIndex = 0;
	/**
	 * X of ACTION_DOWN; a tap on the last block counts only if the finger moved less than 4 px.
	 */
	int downX;
	private int originMode = 0;
	protected Vector<String> primaryNames = null;
	protected Vector<String> secondaryNames = null;
	int tapCount;
	private int animIndex;
    public boolean init = false;
    /**
     * setScrollBar mode that shows every bar, saving the old count in settings.minIndex for the
     * next SCROLL_ID.
     */
    public static final int SCROLL_THUMB = 100003;
    /**
     * Message code shared by dataHandler and hideHandler for hiding the page marks.
     */
    private static final int MSG_BLOCK_HIDE_TIMEOUT = 3;
    /**
     * setScrollBar mode that steps the window one bar forward unless at the end, relative to the
     * first index.
     */
    private static final int SCROLL_PREV = 100001;
    /**
     * setScrollBar mode that shifts the start by the last packet's record count.
     */
    private static final int SCROLL_NEXT = 100002;
    /**
     * setScrollBar mode that shows the newest bars, using the saved or current count.
     */
    private static final int SCROLL_ID = 100000;
	protected Point startPoint;
	private int dragOffset = 0;
	private boolean resized = false;
	ChartHost selectedBlock = null;
	int selectedRow = 0;
	ImageView prevImage;
	ImageView nextImage;
	boolean panelsAttached;

	/**
	 * Builds the handlers, fade animations, gesture detector, data store and renderer. The
	 * no-argument Handler constructor binds to the calling thread's Looper, so the view must be
	 * built on a thread that has one, normally the UI thread.
	 */
	public ChartView(Context context, RelativeLayout parentLayout) {
		super(context, null);
		new Point(0, 0);
		buttonState = 0;
		blockDelImage = null;
		coverImage = null;
		actionButton = null;
		closeButton = null;
		leftButton = null;
		rightButton = null;
		buttonsVisible = false;
		topLayout = null;
		bottomLayout = null;
		topLayoutParams = null;
		bottomLayoutParams = null;
		pinchDistance = 0.0f;
		pinching = false;
		zoomed = false;
		zoomRatio = 0.0;
		zoomCount = 0;
		this.context = context;
		this.parentLayout = parentLayout;

		// Each handler runs one action for every message it receives, whatever its code; callers
		// only use the code to cancel pending messages.
		if (uiHandler == null) {
			uiHandler = (new Handler() {
				public void handleMessage(Message msg) {
					beginPress();
				}
			});
		}
		if (timerHandler == null) {
			timerHandler = (new Handler() {
				public void handleMessage(Message msg) {
					hideButtons();
				}
			});
		}
		if (hideHandler == null) {
			hideHandler = (new Handler() {
				public void handleMessage(Message msg) {
					hideIndicator();
				}
			});
		}
		if (dataHandler == null) {
			dataHandler = (new Handler() {
				public void handleMessage(Message msg) {
					hideCoverImage();
				}
			});
		}

		// The interpolator and the two fades are grouped here; the single fades are what the
		// buttons and marks use.
		animSet.setInterpolator(new AccelerateInterpolator());

		fadeIn.setDuration(300);
		fadeAnim.setDuration(400);
		animSet.addAnimation(fadeIn);
		animSet.addAnimation(fadeAnim);

		gestureDetector = new GestureDetector(context, gestureListener);


		// Only the double-tap callbacks can act; the plain listener declines everything.
		gestureDetector.setOnDoubleTapListener(doubleTapListener);

		chartController = new ChartData();
		settings = new ChartRenderer();
		// Both objects keep the same baselines list, so a change made through either is seen by
		// the other.
		state.baselines = settings.baselines;
		legendItems = new Vector<LegendItem>();


		Configuration config = getResources().getConfiguration();
		// Portrait phones allow blockStart 5 (six visible blocks), landscape 3, and "honeycomb"
		// devices 10.
		blockStart = ChartUtil.deviceType.equals("honeycomb") ? 10 : (config.orientation == Configuration.ORIENTATION_LANDSCAPE ? 3
				: 5);
		blockEnd = 0;
		dateLabels = new Vector<String>();
		columnNames = new Vector<String>();
		termNames = new Vector<String>();


		String imageName = "img_handler_line";
		// ChartUtil.rootView must already be set before this view is built. getIdentifier
		// returns 0 for a missing drawable, and decodeResource then gives null, so bufferA and
		// bufferB may be null.
		int resId = ChartUtil.rootView.getContext().getResources().
				getIdentifier(imageName, "drawable", ChartUtil.rootView.getContext().getPackageName());
		bufferA = BitmapFactory.decodeResource(ChartUtil.rootView.getContext().getResources(), resId);

		// The handle image is looked up the same way, so it can be null for the same reason.
		imageName = "img_handler_point";
		resId = ChartUtil.rootView.getContext().getResources().
				getIdentifier(imageName, "drawable", ChartUtil.rootView.getContext().getPackageName());
		bufferB = BitmapFactory.decodeResource(ChartUtil.rootView.getContext().getResources(), resId);


	}

	/**
	 * 해당좌표 포인트로 스크롤 이동
	 */
	private boolean scrollToPoint(Point point, boolean dataRequest) {
		// Bar indexes of the last scrolled-to x and the new x; their difference is how many bars
		// the window moves.
		final int currX = toPixels(this.downPoint.x);
		final int targetX = toPixels(point.x);
		final int currMark = this.chartController.getCount() - this.settings.getCount();
		final int currDot = this.settings.getDotSize();

		int newDot = 0;
		// Finger moved right: show older bars by lowering the dot size by the index difference;
		// dot 30 and indexes 50 to 54 give 26.
		if (targetX > currX) {
			this.downPoint.x = point.x;
			// With dataRequest false (the fling) this branch always runs, so a fling never asks
			// for more data.
			if (currDot > 0 || !dataRequest) {
				newDot = currDot - (targetX - currX);
				// Going past the oldest bar clamps the dot size to 0 and returns false, which also
				// stops a running fling.
				if (newDot < 0) {
					this.settings.setDotSize(0);
					if (dataRequest) this.refresh();
					return false;
				}
			} else {
				// At dot 0 during a touch drag: ask once per gesture for more data, unless
				// settings.gap is defaultKind; dataChanged blocks repeats until the next
				// ACTION_DOWN.
				if (dataChanged) return false;

				// 데이터 추가 요청
				if (settings.gap != ChartUtil.defaultKind) {
				    ChartUtil.getCurrentChart().sendRequest("requestAddData");
				    dataChanged = true;
				}
			}

			// After a request newDot is still 0, so the window stays at the oldest bar.
			this.settings.setDotSize(newDot);
		} else if (targetX < currX) {
			// Finger moved left: move toward newer bars by the index difference.
			this.touchPointUnused(point, currX - targetX);
		}

		// Touch drags redraw here; the fling redraws itself with postInvalidate.
		if (dataRequest) this.refresh();

		// True also when the index did not change, so a fling keeps going.
		return true;

	}

	/**
	 * Where the date part changes between two rows, shifts the earlier prices by the gap
	 * between the later row's open and the earlier row's close.
	 * With forBounds0 all rows are processed, otherwise only the rows added since the last call.
	 */
	private void adjustPrices(boolean forBounds0) {
		// The assignment also records showGrid in isInitialized, so updateGapRevision treats this
		// run as handled. Nothing is shifted unless showGrid is on.
		if(!(isInitialized = settings.showGrid))
			return;
		else if (chartController.getColumn("자료일자") == null )
			return;
		// Only period types 7 and 20 are shifted; they differ in where the date number is split.
		int periodType = chartController.getPeriodType() ;
		if (periodType != 7 && periodType != 20)
			return;

		chartController.getColumn("시가");
		chartController.getColumn("고가");
		chartController.getColumn("저가");
		chartController.getColumn("종가");

		double[] open = chartController.getValues("시가");
		double[] high = chartController.getValues("고가");
		double[] low = chartController.getValues("저가");
		double[] close = chartController.getValues("종가");


		// Labels are parsed as integers below; a non-numeric label throws NumberFormatException
		// out of this method.
		String[] date = chartController.getLabels("자료일자");

		if (open == null || high == null || low == null || close == null)
			return;

		int temp = close.length;

		int counter1;
		int previousDate;
		int nextDate = 0;
		int dummy = 0;
		int offset = 0;
		int time = 0;
		double newOpen, newHigh, newLow, newClose;
		double accumulatedOffset = 0.0;
		boolean adjusted = false;
		boolean firstTime = true;
		// Full pass: walk from the newest row to the oldest with no newer neighbour yet.
		if (forBounds0) {
			counter1 = temp - 1;
			previousDate = -1;
		}
		else {
			// Incremental pass: continue with the offset reached last time, starting just below
			// the rows seen before and using the first of those rows as the newer neighbour.
			accumulatedOffset = priceOffset;
			counter1 = temp - lastDataLength - 1;
			previousDate = counter1 + 1;
			firstTime = false;

			if (accumulatedOffset != 0)
				adjusted = true;
			// Type 20 splits at 10^4 and scales the trailing part by 100; type 7 splits at 10^6.
			// For type 7 the value 1234567890 gives 1234 and 567890.
			int value = Integer.parseInt(date[previousDate]);
			if (periodType == 20) {
				nextDate = value / 10000;
				dummy = value % 10000 * 100;
			}
			else if (periodType == 7) {
				nextDate = value / 1000000;
				dummy = value % 1000000;
			}
		}
		// Recorded before the loop so the next incremental call knows how many rows are new.
		lastDataLength = temp;

		for (; counter1 >= 0; counter1--) {
			int value = Integer.parseInt(date[counter1]);
			if (periodType == 20) {
				offset = value / 10000;
				time = value % 10000 * 100;
			}
			else if (periodType == 7) {
				offset = value / 1000000;
				time = value % 1000000;
			}
			if (firstTime)
				firstTime = false;

			// A break is found where the leading part changes with a positive trailing part, or
			// where the trailing part is negative; in each case the newer row's trailing part must
			// be non-negative.
			boolean b = (offset != nextDate && time > 0 && dummy >= 0);
			boolean plus = offset == nextDate && time < 0 && dummy >= 0;
			boolean offs = offset != nextDate && time < 0 && dummy >= 0;

			// The newest row can never start a break because nothing follows it.
			if ((b || plus || offs)
					&& counter1 != temp - 1) {
				// apply the adjustment of the last entry to all prior
				accumulatedOffset += (open[previousDate] - accumulatedOffset - close[counter1]);
				// The sum reduces to open[previousDate] - close[counter1], and that open is
				// already shifted, so offsets chain: an open of 105 over a close of 100 gives +5
				// for every older row; a later raw open of 80 (now 85) over a close of 90 gives
				// -5.
				priceOffset = accumulatedOffset;
				adjusted = true;
			}
			// Once a break was seen, this row and every older one are shifted, so the break row's
			// close lines up with the newer open.
			if (adjusted) {
				newOpen = open[counter1] + accumulatedOffset;
				newHigh = high[counter1] + accumulatedOffset;
				newLow = low[counter1] + accumulatedOffset;
				newClose = close[counter1] + accumulatedOffset;
				open[counter1] = newOpen;
				high[counter1] = newHigh;
				low[counter1] = newLow;
				close[counter1] = newClose;
			}
			// This row becomes the newer neighbour for the next, older row.
			previousDate = counter1;
			nextDate = offset;
			dummy = time;

		}

	}

	/**
	 * Places tableView next to the crosshair x. By default a 130 dp box sits left of x with a 10
	 * dp gap, flips right when x is narrower than the box, and moves to 0 when it would pass the
	 * right edge; its height is 12 dp per row plus 8 dp. Honeycomb or log-scale mode uses a 175 dp
	 * strip centred on x and kept 2 dp inside the edges.
	 */
	private void positionTooltip(int displayPoint_x, int index) {
		// Nothing to place unless the crosshair is on or the table is always shown (sorted).
		if(!analysisOn && !settings.sorted)
			return;

		int h = (int) ChartUtil.dpToPx(12) * dataRows.size() + (int) ChartUtil.dpToPx(8);
		int w = (int) ChartUtil.dpToPx(130);
		if (settings.gap == ChartUtil.MODE_WIDE)
			w = (int) ChartUtil.dpToPx(130);
		int x = displayPoint_x - w - (int)ChartUtil.dpToPx(10);
		if (displayPoint_x < w)
			x = displayPoint_x + (int)ChartUtil.dpToPx(10);
		if ((x + w) > bounds.width()) {
			x = 0;
		}

		// The view's margins turn local x and y into the parent layout's coordinates, where the
		// table lives.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();

		Rect bound = null;

		if(settings.honeycomb || settings.logScale) {
			w = (int)ChartUtil.dpToPx(175);
			h = (int)ChartUtil.dpToPx(32.0f + 1.5f);
			x = displayPoint_x - w / 2;
			if(displayPoint_x < (w / 2))
				x = (int)ChartUtil.dpToPx(2);
			else if (displayPoint_x > (bounds.width() - w / 2))
				x = bounds.width() - w - (int)ChartUtil.dpToPx(2);
			bound = new Rect(x,
					params.topMargin + (int)ChartUtil.dpToPx(5),
					x + w,
					params.topMargin + (int)ChartUtil.dpToPx(5) + h);
		} else {
			bound = new Rect(x + params.leftMargin,
					params.topMargin,
					x + w + params.leftMargin,
					params.topMargin + h);
		}

		tableView.setBounds(bound);
	}

	/**
	 * Opens the tool settings dialog for this chart and hides the tool sub toolbar.
	 */
	private void showSettingsDialog() {

		new SettingsDialog(ChartUtil.activity, this).show();
		if(leftPanel != null)
			showSubToolBar(false, bottomLayoutParams);
	}

	/**
	 * draws a down marker on the chart panel at the given x coordinate
	 */
	private void drawDownMarkers(Canvas g, int x, int y, Rect panelRect,
			Vector<Hashtable<String,String>> dateRow) {
		try {
			// bufferA becomes a 2 dp wide line centred on x from 25 dp down to the top of the time
			// axis; bufferB a 22 dp handle centred on x just below it. Drawing errors are
			// swallowed so a bad image only skips the marker.
			int width = (int) ChartUtil.dpToPx(22);
			int height = (int) ChartUtil.dpToPx(22);

			settings.drawBitmap(g,
					x - (int)ChartUtil.dpToPx(1), (int)ChartUtil.dpToPx(25),
					(int)ChartUtil.dpToPx(2), panelRect.height() - settings.margin - (int)ChartUtil.dpToPx(25),
					bufferA, 255);
			settings.drawBitmap(g, x - width / 2, panelRect.bottom - (settings.margin) + (int)ChartUtil.dpToPx(4), width, height,
					bufferB, 255);
		} catch (Exception e) {
		}
	}

	/**
	 * Takes only the size from the spec, ignoring the mode, so the view fills whatever size it is
	 * given.
	 */
	private int measureWidth(int size) {
		return View.MeasureSpec.getSize(size);
	}

	/**
	 * draws an up marker on the chart panel at the given x coordinate
	 */
	private void drawUpMarkers(Canvas g, int x, int y, Rect panelRect) {
		try {
			int width = (int) ChartUtil.dpToPx(22);
			int height = (int) ChartUtil.dpToPx(22);

			settings.drawBitmap(g,
					x - (int)ChartUtil.dpToPx(1), 0,
					(int)ChartUtil.dpToPx(2), panelRect.height() - (int)ChartUtil.dpToPx(15), bufferA, 255);
			settings.drawBitmap(g, x - width / 2, panelRect.bottom - (settings.margin) + (int)ChartUtil.dpToPx(4), width, height,
					bufferB, 255);
		} catch (Exception e) {
		}

	}

	private int measureHeight(int size) {
		return View.MeasureSpec.getSize(size);
	}

	/**
	 * True when x lies between the plot's left edge plus rightPad and one pixel past the plot
	 * width.
	 */
	private boolean isInsideChart(int x) {
		return x >= settings.getBounds().left + settings.rightPad
				&& x <= settings.getBounds().width() + 1;
	}

	/**
	 * Distance of two points in bars, not pixels; ACTION_DOWN uses it as the starting pinch
	 * distance.
	 */
	private int deltaX(Point p1, Point p2) {
		return toPixels(p1.x) - toPixels(p2.x);
	}

	// making the layers
	private void drawLayers(Canvas g) {
		// Paint order is drawing tools, then trade markers, then extra lines, so later groups
		// cover earlier ones; each group has its own catch, so one failing element stops only the
		// rest of its group.
		if (settings == null)
			return;

		// In label mode (one indicator block) no layers are drawn.
		if(settings.getHasLabel()){
			return;
		}

		if (drawTools != null) {
			try {
				for (int i = 0, size = drawTools.size(); i < size; i++) {
					drawTools.elementAt(i).draw(g);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(eventListeners != null) {
			try {
				for(int i = 0, size = eventListeners.size(); i < size; i++) {
					eventListeners.elementAt(i).draw(g);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if(blockTypes != null) {
			try {
				for(int i = 0, size = blockTypes.size(); i < size; i++) {
					blockTypes.elementAt(i).draw(g);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Draws the preview of the current drag: a divider bar while highlighted, the block outlines
	 * while swapping blocks, otherwise the shape of the tool chosen by settings.getLimit() between
	 * downPoint and lastPoint.
	 */
	private void drawInteraction(Canvas g) {
		Rect r;
		if (settings.getHighlighted()) {
			settings.drawRect(g, 1 , highlightY, bounds.width() - mode, 4, ThemeColors.silver, .5f);
		} else {
			if(settings.getHidden()) {
				// Stays -1 on the first frame of a swap; later frames draw a second outline at the
				// finger's y.
				int dragStartY = -1;

				// The first frame finds the block under the finger and keeps its rectangle until
				// ACTION_UP clears both.
				if (dragSeries == null) {
					dragSeries = findBlockAt(lastPoint);
					if (dragSeries != null) {

						bounds2 = dragSeries.getBlockRect();
					}
				} else {

					dragStartY = lastPoint.y;
				}

				if(bounds2 != null) {

					settings.drawRectOutline(g, bounds2.left, bounds2.top, bounds2.right, bounds2.height(), ThemeColors.green);
					if(dragStartY > -1)
						settings.drawRectOutline(g, bounds2.left, dragStartY, bounds2.right, bounds2.height(), ThemeColors.silver);
				}
			} else {

				r = settings.getBounds();
				Rect rect;
				Point startP;
				Point endP;
				switch (settings.getLimit()) {
				case 50007:
				case 50008:
					// Tools 50007 and 50008 show two vertical guides across the plot of the block
					// that holds the new tool.
					rect = drawTools.lastElement().host.getPlotArea();
					settings.drawSegment(g, downPoint.x, rect.top, downPoint.x, rect.top + rect.height(), ThemeColors.silver, 1f);
					settings.drawSegment(g, lastPoint.x, rect.top, lastPoint.x, rect.top + rect.height(), ThemeColors.silver, 1f);
					break;

				case 50004:
					{
						startP = downPoint;
						endP = lastPoint;
						// Chooses the top-left corner from the two points so width and height stay
						// positive for any drag direction.
						int startX = startP.x;
						int endX = endP.x;
						int startY = startP.y;
						int endY = endP.y;
						if (startX > endX) {
							if(startY > endY)
								settings.drawRectOutline(g, endX, endY, startX - endX, startY - endY, ThemeColors.leafGreen);
							else
								settings.drawRectOutline(g, endX, startY, startX - endX, endY - startY, ThemeColors.leafGreen);
						} else {
							if(startY > endY)
								settings.drawRectOutline(g, startX, endY, endX - startX, startY - endY, ThemeColors.leafGreen);
							else
								settings.drawRectOutline(g, startX, startY, endX - startX, endY - startY, ThemeColors.leafGreen);
						}
					}
					break;

				case 50003:
				case 50012:
					// Tools 50003 and 50012 show one vertical line at the finger across the whole
					// chart.
					settings.drawSegment(g, lastPoint.x, r.top, lastPoint.x, r.bottom, ThemeColors.silver, 1f);
					break;

				case 50005:
					// Tool 50005 shows a cross through the finger, its horizontal arm running from
					// rightPad to the right edge minus the pads.
					settings.drawSegment(g, lastPoint.x + settings.rightPad, r.top, lastPoint.x + settings.rightPad, r.bottom, ThemeColors.leafGreen, 1f);
					settings.drawSegment(g, r.left + settings.rightPad, lastPoint.y,
							r.left + r.right - mode - (settings.rightPad + settings.bottomPad), lastPoint.y, ThemeColors.leafGreen, 1f);
					break;

				case 50006:
					settings.drawOval(g, downPoint.x, downPoint.y, lastPoint.x, lastPoint.y, false, ThemeColors.leafGreen);
					break;

				case 50013:
					// The three-point tool draws itself, since its points come from taps rather
					// than the drag.
					drawTools.lastElement().draw(g);
					break;

				// horizontal line with its value label
				case 50002:
				case 60001:
					{
						// The line runs from rightPad to the right edge minus bottomPad; the label
						// 10 dp in shows the main axis value at the finger's y, formatted with the
						// data unit.
						int to_x = r.left + r.right - mode;
						int start_x = settings.rightPad;
						int end_x = to_x - (settings.bottomPad + start_x);
						int tx = r.left + start_x + (int)ChartUtil.dpToPx(10);
						int[] colors = (settings.getKind() == 0 ? ThemeColors.white : ThemeColors.backgroundDark);
						settings.drawSegment(g, r.left + settings.rightPad, lastPoint.y, end_x , lastPoint.y, colors, 1f);

						String msg = TextUtil.formatText("" + mainBlock.getAxes()[0].valueAt(lastPoint.y), chartController.getUnit());
						int h1 = (int)ChartUtil.dpToPx(15);
						settings.drawLabel(g, colors, tx, lastPoint.y + (h1 / 2), msg);
					}
					break;

				case 50030:
					startP = downPoint;
					endP = lastPoint;
					// The arrow keeps the start point's y even when dragged leftwards, while x and
					// width are normalised.
					if (startP.x > endP.x)
						settings.drawArrow(g, endP.x, startP.y, startP.x - endP.x, endP.y - startP.y, ThemeColors.leafGreen);
					else
						settings.drawArrow(g, startP.x, startP.y, endP.x - startP.x, endP.y - startP.y, ThemeColors.leafGreen);
					break;

				case 50001:
				case 50009:
				case 50010:
				case 50011:
				case 50018:
					// Line-like tools preview as a segment with its angle to the horizontal.
					drawAngleMeasure(g, downPoint, lastPoint);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Draws the crosshair at lastPoint and fills dataRows with the values of the bar under it for
	 * tableView. The bar comes from dataSet.xToIndex; with two y axes the second axis width is
	 * removed from x first and the vertical line stays at the finger.
	 */
	private void drawCrosshair(Canvas g)
	{
		final Rect rect = settings.getBounds();

		if (mainBlock.getAxisCount() == 2)
		{
			YAxisRenderer y0 = mainBlock.getAxes()[0];
			YAxisRenderer y1 = mainBlock.getAxes()[1];

			// With two axes the plot is shifted right by the second axis width.
			clipRect.set(dataSet.getViewRect().left + y1.bounds.width(), rect.top, dataSet.getViewRect().right + y1.bounds.width(), rect.bottom);
		} else
		{
			clipRect.set(dataSet.getViewRect().left, rect.top, dataSet.getViewRect().right, rect.bottom);
		}
		// Outside the plot the crosshair is dropped, except in sorted mode where it snaps to the
		// plot's top right so the table still shows a bar.
		if (!clipRect.contains(lastPoint.x, lastPoint.y))
		{
			if (settings.sorted)
			{
				lastPoint.x = clipRect.right;
				lastPoint.y = clipRect.top;
			} else
			{
				return;
			}
		}

		int cx = toPixels(lastPoint.x);
		// Snaps the vertical line to the x of the bar's position.
		int px = (int) dataSet.indexToX(cx);

		if (mainBlock.getAxisCount() == 2)
		{
			YAxisRenderer y0 = mainBlock.getAxes()[0];
			YAxisRenderer y1 = mainBlock.getAxes()[1];
			cx = toPixels(lastPoint.x - y1.bounds.width());
			px = lastPoint.x;
			// Touches on the second axis show nothing.
			if (y1.getBounds().contains(lastPoint.x, lastPoint.y)) return;
		}
		if (cx < 0) return;

		// Stores the bar index for the renderer.
		settings.maxIndex = cx;
		String[] row = chartController.getRow(cx);
		String txt;
		if (row.length < 1) return;


		YAxisRenderer y = mainBlock.getAxes()[0];
		double y0 = 0;

		// Outside table mode the horizontal line follows this column's value at the bar; scale
		// modes 14, 15 and 16 multiply it by 10000 before converting to a pixel, and an empty
		// value gives 0.
		if (settings.gap != ChartUtil.tableMode)
		{
			txt = chartController.getValue("\uC885\uAC00", cx);
			y0 = (txt.length() > 0) ? Double.parseDouble(txt) : 0;
			if (y.scaleMode == 14 || y.scaleMode == 15 || y.scaleMode == 16)
			{
				y0 = y0 * 10000;
			}
		}
		float zz;
		try
		{
			zz = y.toPixel(y0);
		} catch (Exception ex)
		{
			zz = 0;
		}

		// In table mode the horizontal line follows the finger instead.
		if (settings.gap == ChartUtil.tableMode)
		{
			zz = lastPoint.y;
		}
		// Without crosshair mode only sorted mode draws; the lines and table need one of them.
		if (!analysisOn)
		{
			if (!settings.sorted)
			{
				return;
			}
		}
		if (tableView != null)
		{
			// A new list every frame; the type-2 branch clears it again per block so only the last
			// such block's rows remain.
			dataRows = new Vector<Hashtable<String, String>>();


			int bx = blocks.size();
			for (int ilx = 0; ilx < bx; ilx++)
			{
				ChartHost block = blocks.get(ilx);
				if (block.getType() == 2)
				{
					int pcount = block.getIndicators().size();
					int jx;
					dataRows.clear();
					for (int i1x = 0; i1x < pcount; i1x++)
					{
						Indicator pane = block.getIndicators().get(i1x);
						for (int i = 0; i < pane.getSeries().size(); i++)
						{
							ChartSeries term = pane.getSeries().get(i);
							// These two series read the variable_ columns, with the index scaled
							// to their own length and clamped to the last entry.
							if (term.getName().equals("Kagi") || term.getName().equals("\uC2A4\uC719"))
							{
								double[] data = chartController.getValues("variable_close");
								String[] dates = chartController.getLabels("variable_\uC790\uB8CC\uC77C\uC790");
								int len = data.length;
								cx = toScaledPixels(lastPoint.x, len);
								jx = cx;
								if (jx >= len) jx = len - 1;
								if (dates != null) dataRows.add(newTooltipEntry("\uB0A0\uC9DC", dates[jx]));
								if (data != null) dataRows.add(newTooltipEntry("\uAC00\uACA9", data[jx] + ""));
							}
						}
					}
				} else if (block.isPriceBlock() == true)
				{
					int pcount = block.getIndicators().size();
					for (int i1x = 0; i1x < pcount; i1x++)
					{
						Indicator pane = block.getIndicators().get(i1x);
						for (int i = 0; i < pane.getSeries().size(); i++)
						{
							ChartSeries term = pane.getSeries().get(i);
							if (!settings.honeycomb && !settings.logScale)
							{
								if (term.getName().equals("\uC885\uAC00"))
								{
									// The first row holds the bar's date as its key with an empty
									// value.
									dataRows.add(newTooltipEntry(row[0], ""));
									double vol = 0;
									try
									{
										// A value that fails to parse, commas removed, leaves 0
										// and hides the open, high and low rows below.
										vol = Double.parseDouble(row[1].replace(",", ""));
									} catch (Exception ex)
									{}
									// With a previous bar, each price gets its change rate against
									// the previous close (prow0[4]); in wrapped mode the close
									// uses referencePrice, taking its first '|' field when it has
									// more than two.
									if (cx > 0)
									{
										String[] prow1 = chartController.getRow(cx);
										String[] prow0 = chartController.getRow(cx - 1);
										if (settings.wrapped)
										{
											String[] pair = chartController.info.referencePrice.split("\\|");
											if (pair.length > 2) dataRows.add(newTooltipEntry("\uC885\uAC00", row[4] + "(" + ChartUtil.getChangeRate(prow1[4], pair[0]) + ")"));
											else dataRows.add(newTooltipEntry("\uC885\uAC00", row[4] + "(" + ChartUtil.getChangeRate(prow1[4], chartController.info.referencePrice) + ")"));
										} else
										{
											if (prow1 != null && prow0 != null) dataRows.add(newTooltipEntry("\uC885\uAC00", row[4] + "(" + ChartUtil.getChangeRate(prow1[4], prow0[4]) + ")"));
										}

										if (!settings.wrapped && vol > 0)
										{
											dataRows.add(newTooltipEntry("\uC2DC\uAC00", row[1] + "(" + ChartUtil.getChangeRate(prow1[1], prow0[4]) + ")"));
											dataRows.add(newTooltipEntry("\uACE0\uAC00", row[2] + "(" + ChartUtil.getChangeRate(prow1[2], prow0[4]) + ")"));
											dataRows.add(newTooltipEntry("\uC800\uAC00", row[3] + "(" + ChartUtil.getChangeRate(prow1[3], prow0[4]) + ")"));
										}
									} else
									{
										// The first bar has no previous close, so values are shown
										// without rates.
										dataRows.add(newTooltipEntry("\uC885\uAC00", row[4]));
										if (vol > 0)
										{
											dataRows.add(newTooltipEntry("\uC2DC\uAC00", row[1]));
											dataRows.add(newTooltipEntry("\uACE0\uAC00", row[2]));
											dataRows.add(newTooltipEntry("\uC800\uAC00", row[3]));
										}
									}
									if (!settings.wrapped && vol > 0) dataRows.add(newTooltipEntry("\uAC70\uB798\uB7C9", row[5]));
								} else if (settings.gap == ChartUtil.tableMode)
								{
									// Table mode: one row per series titled from columnNames (or
									// the date label), cut to 8 characters.
									tableView.highlight = true;
									if (i == 0) dataRows.add(newTooltipEntry(row[0], ""));
									txt = row[0];
									if (i < columnNames.size()) txt = columnNames.get(i);
									if (txt.length() > 8) txt = txt.substring(0, 8);
									dataRows.add(newTooltipEntry(txt, term.formatTooltip(cx) + "(" + term.formatLabel(cx) + ")"));
								} else if (settings.animated || settings.mirrored)
								{
									// Animated and mirrored modes show series labels; inactive
									// series are skipped.
									if (i1x == 0) dataRows.add(newTooltipEntry(row[0], ""));
									if (!term.isActive()) continue;
									dataRows.add(newTooltipEntry(term.label, term.formatTooltip(cx)));
								} else
								{
									if (!term.isActive()) continue;
									dataRows.add(newTooltipEntry(ChartUtil.normalizeGraphName(term.getName()), term.formatTooltip(cx)));
								}

							} else
							{
								// Honeycomb and log-scale modes list only the date and the close
								// with its rate.
								String[] prow1 = chartController.getRow(cx);
								String[] prow0 = chartController.getRow(cx - 1);
								dataRows.add(newTooltipEntry("\uB0A0\uC9DC", row[0]));
								if (prow1 != null && prow0 != null) dataRows.add(newTooltipEntry("\uC885\uAC00", row[4] + "(" + ChartUtil.getChangeRate(prow1[4], prow0[4]) + ")"));
							}
						}
					}
				}
			}
		}

		// In these modes a marker image replaces the lines and the strip is centred on the bar.
		if (settings.honeycomb || settings.logScale)
		{
			int zy = (int) zz;
			drawDownMarkers(g, px, zy, rect, dataRows);
			positionTooltip(px + settings.rightPad, zy);
		} else
		{
			settings.drawSegment(g, px, rect.top, px, rect.bottom, ThemeColors.orange, 1f);
			// The horizontal line is drawn only with a single y axis.
			if (mainBlock.getAxisCount() != 2) settings.drawSegment(g, rect.left, zz, rect.right, zz, ThemeColors.orange, 1f);
			positionTooltip(px + settings.rightPad, (int) zz);
		}
		// The rows are handed to the table every frame.
		tableView.setRows(null, dataRows);
	}

	/**
	 * Turns period text into the realtime interval: one unit character multiplies the leading
	 * number by 60000, two others keep the number, anything else gives 0. The number 5 with the
	 * multiplying unit gives 300000; a bad number also leaves 0.
	 */
	private void setRealTerm(String term)
	{
		currDateType = term;
		if (term.length() < 1) return;
		String type = new String(term.substring(term.length() - 1, term.length()));
		int interval = 0;
		try
		{
			if (type.equals("\uBD84"))
			{
				interval = Integer.parseInt(new String(term.substring(0, term.length() - 1))) * 60000;
			} else if (type.equals("\uD2F1") || type.equals("\uCD08"))
			{
				interval = Integer.parseInt(new String(term.substring(0, term.length() - 1)));
			}
		} catch (NumberFormatException ex)
		{}
		chartController.setRealInterval(interval);
	}

	/**
	 * Realtime codes are set and autoScroll turned on, so the next load registers realtime keys.
	 */
	private void setUseRealData(String[] codes)
	{
		autoScroll = true;
		chartController.setRealCodes(codes);
	}

	/**
	 * Removes the newest tool (releasing a MeasureOverlay first) and hides the sub toolbar.
	 */
	private void removeLastOverlay()
	{
		if (drawTools == null || drawTools.size() <= 0) return;

		BaseTool tool = drawTools.get(drawTools.size() - 1);
		if (tool instanceof MeasureOverlay) ((MeasureOverlay) tool).release();

		drawTools.remove(drawTools.size() - 1);
		if (leftPanel != null) showSubToolBar(false, bottomLayoutParams);
	}

	/**
	 * Maps a toolbar code to a new tool on block b; 50020 is a reversed GannFan and unknown codes
	 * give null.
	 */
	BaseTool createOverlay(int type, ChartHost b)
	{
		switch (type)
		{
			case 50001:
				return new LineOverlay(b);
			case 50002:
				return new HorizontalLineTool(b);
			case 50003:
				return new VerticalLine(b);
			case 50004:
				return new RectangleTool(b);
			case 50005:
				return new BarOverlay(b);
			case 50006:
				return new TwoPointLineTool(b);
			case 50007:
				return new ThirdsLine(b);
			case 50008:
				return new FourSectionLine(b);
			case 50009:
				return new StepOverlay(b);
			case 50010:
				return new FibonacciRetracementTool(b);
			case 50011:
				return new FibonacciChannelTool(b);
			case 50012:
				return new FibonacciTimeZone(b);
			case 50013:
				return new PitchFork(b);
			case 50016:
				return new MeasureOverlay(b);
			case 50018:
				return new FibonacciArcTool(b);
			case 50019:
				return new GannFan(b);
			case 50020:
				GannFan line = new GannFan(b);
				line.setReversed(true);
				return line;
			case 50022:
				return new SlantedLineTool(b);
			case 50023:
				return new AccelerationArc(b);
			case 50024:
				return new FillOverlay(b);
			case 50025:
				return new CycleSection(b);
			case 50026:
				return new ElliottWave(b);
			case 50027:
				return new LinearRegressionLine(b);
			case 50028:
				return new RegressionChannel(b);
			case 50030:
				return new DotOverlay(b);
			case 50031:
				return new GannGrid(b);
		}
		return null;
	}

	/**
	 * One-entry map, the row format tableView.setRows takes.
	 */
	private Hashtable<String, String> newTooltipEntry(String k, String v)
	{
		Hashtable<String, String> data = new Hashtable<String, String>();
		data.put(k, v);
		return data;
	}

	/**
	 * Selects the first tool hit in creation order and shows the sub toolbar at the tool's first
	 * point, converted to parent coordinates. A miss deselects and hides the toolbar; any
	 * exception counts as a miss.
	 */
	private boolean hitTestOverlay(Point p)
	{

		synchronized (this)
		{

			try
			{
				if (drawTools == null) return false;

				// The layout params are created once and reused for every later toolbar move.
				if (bottomLayoutParams == null) bottomLayoutParams = new RelativeLayout.LayoutParams((int) ChartUtil.dpToPx(100), (int) ChartUtil.dpToPx(38));

				int length = drawTools.size();
				for (int i = 0; i < length; i++)
				{
					BaseTool tool = drawTools.elementAt(i);
					if (tool.hitTest(p))
					{
						tool.selected = true;
						activeOverlay = tool;
						DoublePair[] dataPoints = tool.points;
						if (dataPoints.length > 0)
						{
							DoublePair dp = dataPoints[0];
							int tleft = tool.toX(dp.first);
							int ttop = tool.toY(dp.second);
							ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
							bottomLayoutParams.leftMargin = tleft + lp.leftMargin;
							bottomLayoutParams.topMargin = ttop + lp.topMargin;
							showSubToolBar(true, bottomLayoutParams);
						}
						return true;
					}
				}
				activeOverlay = null;
				showSubToolBar(false, bottomLayoutParams);
				return false;

			} catch (Exception ex)
			{
				return false;
			}
		}
	}

	/**
	 * Finds the block under p, then searches its indicators from last to first for an active
	 * series whose label or line is hit; that series shows its values and becomes dragTerm.
	 */
	private boolean hitTestTerm(Point p)
	{
		ChartHost b = null;
		int bcount = blocks.size();
		for (int i = 0; i < bcount; ++i)
		{
			b = blocks.elementAt(i);
			if (b.getBlockRect().contains(p.x, p.y)) break;
			b = null;
		}

		if (b == null) return false;

		Vector<Indicator> panes = b.getIndicators();
		for (int pcount = panes.size(), a = pcount - 1; a >= 0; --a)
		{
			Indicator pane = panes.elementAt(a);
			Vector<ChartSeries> terms = pane.getSeries();
			for (int i = 0; i < terms.size(); i++)
			{
				ChartSeries term = terms.elementAt(i);
				if (term.isActive() && (term.getLabelBounds().contains(p.x, p.y) || term.hitTest(p, toPixels(p.x))))
				{
					term.setShowValues(true);
					dragTerm = term;
					return true;
				}
			}
		}
		dragTerm = null;
		return false;
	}

	/**
	 * Fills the background by theme, draws the chart under the view lock, then the drag overlay
	 * and the frame.
	 */
	private void drawBackground(Canvas canvas)
	{

		if (settings == null) return;
		if (settings.rotated)
		{
			// Rotated mode clears to transparent instead of painting a colour.
			canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
		} else
		{
			if (settings.getKind() == 0)
			{
				int color = Color.rgb(0x23, 0x25, 0x26);
				canvas.drawColor(color);
			} else if (ChartUtil.deviceType.equals("honeycomb") || !settings.expanded)
			{
				canvas.drawColor(0xFFFFFFFF);
			} else
			{
				int color = Color.rgb(0xFB, 0xFB, 0xFB);
				canvas.drawColor(color);
			}
		}
		// Held because packet handlers rewrite the data under the same lock.
		synchronized (this)
		{
			drawChart(canvas);
		}
		if (dragging)
		{
			if (action == "drawAnalTool_MouseDrag")
			{
				drawInteraction(canvas);
			} else if (action == "drawAnalTool_MouseMove")
			{
				if (analysisOn || settings.sorted) drawCrosshair(canvas);
			}
		}
		// Light themes draw a thick orange frame when selected, otherwise a 2 dp grey one in
		// expanded or mirrored mode; the dark theme draws a yellow frame only when selected.
		if (settings.getKind() != 0)
		{
			if (drawing)
			{
				settings.setStrokeWidth2(6);
				settings.drawRectOutline(canvas, bounds.left, bounds.top, bounds.width(), bounds.height(), ThemeColors.orange);
			} else
			{
				if (!settings.expanded && !settings.mirrored) return;
				settings.setRawStrokeWidth(ChartUtil.dpToPx(2));
				settings.drawRectOutline(canvas, bounds.left, bounds.top, bounds.width() - 1, bounds.height() - 1, new int[] { 0xd6, 0xd6, 0xd6 });
			}
		} else
		{
			if (settings.getKind() != 0 || !drawing) return;
			settings.setStrokeWidth2(2);
			settings.drawRectOutline(canvas, bounds.left, bounds.top, bounds.width() - 1, bounds.height() - 1, ThemeColors.yellow);
		}
		// Stroke width returned to 1 for the next drawer.
		settings.setStrokeWidth2(1);
	}

	/**
	 * Draws the segment, a horizontal reference of the same x extent from p1, and the angle below
	 * p1 as text.
	 */
	private void drawAngleMeasure(Canvas canvas, Point p1, Point p2)
	{
		ChartRenderer c = settings;
		c.drawSegment(canvas, p1.x, p1.y, p2.x, p2.y, ThemeColors.leafGreen, 1f);

		int gap = Math.abs(p1.x - p2.x);
		c.drawSegment(canvas, p1.x, p1.y, p1.x + gap, p1.y, ThemeColors.leafGreen, 1f);

		int angle = TextUtil.angleBetween(p1, p2);

		c.drawLabel(canvas, c.gridColors, p1.x, p1.y + ((int) ChartUtil.dpToPx(5)), (angle) + "degree");
	}

	/**
	 * Gives the crosshair's bar index to every non-price block so their value labels follow it.
	 */
	private void updateTermValues()
	{
		int cx = toPixels(lastPoint.x);
		int bcount = blocks.size();
		for (int i = 0; i < bcount; ++i)
		{
			ChartHost b = blocks.get(i);
			if (b.isPriceBlock() == false)
				b.updateValues(cx);
		}
	}

	/**
	 * Runs when the long-press message fires: starts a divider drag when the press was on a
	 * divider, otherwise turns on the crosshair. Locked charts ignore long presses.
	 */
	private void beginPress()
	{
		if (settings.locked) return;
		ChartHost block = findDividerBlockAt(lastPoint = downPoint);
		// presses on a price axis (plus a small margin) do not start a drag or the crosshair
		if (mainBlock.getAxisCount() == 1)
		{
			YAxisRenderer axis = mainBlock.getAxes()[0];
			Rect area = new Rect(axis.getBounds().left, axis.getBounds().top - (int) ChartUtil.dpToPx(10), axis.getBounds().right,
					axis.getBounds().bottom + (int) ChartUtil.dpToPx(10));
			if (area.contains(downPoint.x, downPoint.y)) return;
		} else if (mainBlock.getAxisCount() == 2)
		{
			YAxisRenderer axis = mainBlock.getAxes()[0];
			Rect area = new Rect(axis.getBounds().left, axis.getBounds().top - (int) ChartUtil.dpToPx(10), axis.getBounds().right,
					axis.getBounds().bottom + (int) ChartUtil.dpToPx(10));
			if (area.contains(downPoint.x, downPoint.y)) return;
			YAxisRenderer axis2 = mainBlock.getAxes()[1];
			Rect area2 = new Rect(axis2.getBounds().left, axis2.getBounds().top - (int) ChartUtil.dpToPx(10), axis2.getBounds().right,
					axis2.getBounds().bottom + (int) ChartUtil.dpToPx(10));
			if (area2.contains(downPoint.x, downPoint.y)) return;
		}
		// A divider drag needs at least two bars, no scroll or zoom in progress and a divider
		// under the press.
		if (chartController.getCount() > 1 && !settings.isScrolling() && block != null && !settings.isZooming())
		{
			dragging = true;
			dragStartY = lastPoint.y;
			dragBlock = block;
			action = "drawAnalTool_MouseDrag";
			settings.setHighlighted(true);
			refresh();
			// Drops any duplicate long-press message still queued.
			uiHandler.removeMessages(2);
			return;
		}
		analysisOn = true;
		// The table is shown through showCrosshairPanel outside table mode; otherwise it is just
		// made visible unless always shown.
		if (ChartUtil.chartMode != ChartUtil.tableMode && !ChartUtil.inlineInfo)
		{
			showCrosshairPanel();
		} else if (!settings.sorted)
		{
			View tooltip = tableView;
			if (tooltip != null) tooltip.setVisibility(View.VISIBLE);
		}
		refresh();
	}

	/**
	 * Fades out the zoom and menu buttons; the catch covers buttons that were never created.
	 */
	private void hideButtons()
	{
		try
		{
			timerHandler.removeMessages(3);
			actionButton.startAnimation(fadeAnim);
			closeButton2.startAnimation(fadeAnim);
			if (confirmButton != null) confirmButton.startAnimation(fadeAnim);
			if (menuButton != null) menuButton.startAnimation(fadeAnim);
			actionButton.setVisibility(View.GONE);
			closeButton2.setVisibility(View.GONE);
			if (confirmButton != null) confirmButton.setVisibility(View.GONE);
			if (menuButton != null) menuButton.setVisibility(View.GONE);
		} catch (Exception ex)
		{}
	}

	/**
	 * Fades out the right page mark and cancels its pending hide.
	 */
	private void hideCoverImage()
	{
		dataHandler.removeMessages(3);
		if (coverImage != null)
		{
			coverImage.startAnimation(fadeAnim);
			coverImage.setVisibility(View.GONE);
		}
	}

    /**
     * Applies settings.selected as log mode to the main block and all its series; busy remembers
     * the applied state so refresh does nothing when unchanged.
     */
    private void applyPivotSelection() {
        if (busy == settings.selected)
            return;

        // With no series in the first indicator nothing changes and busy stays, so the next
        // refresh tries again.
        Indicator indicator = mainBlock.getIndicators().elementAt(0);
        if (indicator.getSeries().size() <= 0)
            return;
        ChartSeries item = indicator.getSeries().elementAt(0);
        mainBlock.setLogMode(settings.selected);
        item.setLogScale(settings.selected);
        Vector<Indicator> series = mainBlock.getIndicators();
        for (int i = 1; i < series.size(); i++) {
            Indicator graph = series.elementAt(i);
            Vector<ChartSeries> titles = graph.getSeries();
            for (int i2 = 0; i2 < titles.size(); i2++) {
                ChartSeries item2 = graph.getSeries().elementAt(i2);
                item2.setLogScale(settings.selected);
            }
        }
        busy = settings.selected;
    }

    /**
     * Fades out the left page mark and cancels its pending hide.
     */
    private void hideIndicator() {
        hideHandler.removeMessages(3);
        if (blockDelImage != null) {
            blockDelImage.startAnimation(fadeAnim);
            blockDelImage.setVisibility(GONE);
        }
    }

    /**
     * "거래량이동평균" goes to every block named "거래량", visible or hidden; any other name goes to the
     * main block. Finding the name already in a block ends the whole call.
     */
    public void addSeriesToBlock(String str) {
        if (str.equals("거래량이동평균")) {
            if (blocks != null) {
                for (int i = 0; i < blocks.size(); i++) {
                    ChartHost block = blocks.elementAt(i);
                    if (block.getName().equals("거래량")) {
                        Vector<Indicator> series = block.getIndicators();
                        for (int i2 = 0; i2 < series.size(); i2++) {
                            Indicator indicator = series.elementAt(i2);
                            if (str.equals(indicator.getTitle()))
                                return;
                        }
                        block.addIndicator(str);
                        block.refresh();
                        setPivotState(pivotEnabled);
                    }
                }
            }
            if (hiddenBlocks != null) {
                for (int i = 0; i < hiddenBlocks.size(); i++) {
                    ChartHost block = hiddenBlocks.elementAt(i);
                    if (block.getName().equals("거래량")) {
                        Vector<Indicator> series = block.getIndicators();
                        for (int i2 = 0; i2 < series.size(); i2++) {
                            Indicator indicator = series.elementAt(i2);
                            if (str.equals(indicator.getTitle()))
                                return;
                        }
                        block.addIndicator(str);
                        block.refresh();
                        setPivotState(pivotEnabled);
                    }
                }
            }
            return;
        }
        if (mainBlock == null) {
            return;
        }
        Vector<Indicator> series = mainBlock.getIndicators();
        for (int i = 0; i < series.size(); i++) {
            Indicator indicator = series.elementAt(i);
            if (str.equals(indicator.getTitle()))
                return;
        }

        mainBlock.addIndicator(str);
        mainBlock.refresh();
        this.layoutChart(false);
    }

    /**
     * Must run before the first draw: registers this view for data events and builds the x-axis
     * painter with "/" and ":" separators.
     */
    public void initHelper() {
        chartController.attach(this);
        this.dataSet = new AxisLabelPainter(chartController, settings);
        this.dataSet.setLabelText("자료일자", "/", ":");
    }

    /**
     * Adds one indicator block of type 2 filling the view and turns on label mode, which disables
     * tool layers, double tap and pinch. Duplicate names are ignored.
     */
    public void addIndicatorBlock(String str) {
        synchronized (this) {
            if (this.hasSeries(str)) {
                return;
            }
            this.setVerticlaMode(false);
            ChartHost host = this.createNamedSeries(0, this.blocks.size(), str);
            host.setType(2);
            host.setTitle("지표 Data", 1, this.settings.getZoomLevel());
            host.setBounds(0, bottomMargin + (int) ((double) bounds.height() * 0.2d), bounds.width() - mode, (int) ((double) bounds.height() * 0.2d), true);
            this.addBlock(host);
            this.setScrollBar(100003);
            this.settings.setHasLabel(true);
            this.settings.setLabel(str);
            host.refresh();
            ChartRenderer settings = this.settings;
            int baselineCount = settings.baselines.size();
            // A count of 100 or more maps to a top pad of baselineCount - 100, e.g. 130 gives 30.
            // Below 100 the pad is untouched.
            if (baselineCount >= 100) {
                settings.setTopPad(baselineCount - 100);
            }

            // After layout every block is set active.
            this.layoutChart(true);
            for (int i = 0; i < this.blocks.size(); i++) {
                ChartHost block = this.blocks.get(i);
                block.setActive(true);
            }
        }
    }

    /**
     * Resets the view to defaults: 40 bars, sample size 200, precision 4, no label, grid or
     * inversion, with the chart type name back to "캔들". withIndicators also removes the drawing
     * tools.
     */
    public void resetChart(boolean withIndicators) {
        settings.dataSets.removeAllElements();
        settings.priceList = new ArrayList<>();
        ChartUtil.dataTypeA = 0;
        ChartUtil.dataTypeB = 0;
        ChartUtil.dataTypeC = 0;
        ChartUtil.periodLength = 3;
        ChartUtil.periodLength = 3;
        ChartUtil.symbolText = "";
        setVerticlaMode(false);

        if (withIndicators) clearIndicators();
        settings.setFrozen(0);
        settings.setCount(40);
        settings.minIndex = -1;
        settings.setHasLabel(false);
        settings.setSampleSize(200);
        settings.resetIntervals();
        settings.setGridStep(1);
        settings.setLabelStep(1);
        settings.setPrecision(4);
        settings.setInverted(false);
        settings.setSelected(false);
        settings.setShowGrid(false);
        settings.spacing = 0;
        // With frozen cleared this chooses SCROLL_ID unless getFrozen still reports true.
        setScrollBar(settings.getFrozen() ? 100003 : 100000);
        if (!settings.sorted) {
            // Views may only change on the UI thread, so the hide is posted.
            ChartUtil.activity.runOnUiThread(new Runnable() {
                public void run() {
                    tableView.setVisibility(GONE);
                }
            });
        }

        setChartUpperLowerLimitData(null);
        this.refreshSeries();
        ChartUtil.chartTypeName = "캔들";
    }

    /**
     * Sets the data unit label "× 0.0001" with the two given numbers.
     */
    public void applyScaleOffset(int i, int i2) {
        this.chartController.setUnitLabel("× 0.0001", i, i2);
    }

    /**
     * Lighter reset run after a full load: clears data sets, label and inversion, sets precision 1
     * and label step 0, and keeps the count.
     */
    public void buildPanels() {
        settings.dataSets.removeAllElements();
        ChartUtil.symbolText = "";
        setVerticlaMode(false);
        settings.setHasLabel(false);
        settings.resetIntervals();
        settings.setGridStep(1);
        settings.setLabelStep(0);
        settings.setPrecision(1);
        settings.setInverted(false);
        settings.setSelected(false);
        settings.spacing = 0;
        setScrollBar(settings.getFrozen() ? 100003 : 100000);
        // Unlike resetChart, this changes tableView directly, so it must run on the UI thread.
        tableView.setVisibility(GONE);
        // Unless the type code is "0", the chart type returns to candles with code "2".
        if(!ChartUtil.chartTypeCode.equals("0")){
            ChartUtil.chartTypeName = "캔들";
            ChartUtil.chartTypeCode = "2";
        }
    }

    /**
     * Splits a buffer of length-prefixed packets and passes each one for this chart's symbol to
     * updateQuote. Parsing stops at the first truncated packet.
     */
    public void parseAndDispatchPackets(byte[] data, boolean z) {
        if (data != null && data.length >= 4) {
            // Works on a copy so the caller's array is not read while it may change.
            byte[] copy = new byte[data.length];
            System.arraycopy(data, 0, copy, 0, data.length);
            // first 4 bytes: number of packets; each packet starts with a 4-digit body length
            int packetCount = Integer.parseInt(new String(copy, 0, 4));
            int offset = 4;
            // Every packet passed on starts with "0001", so updateQuote sees the header at bytes
            // 4..7 and the body from byte 8.
            String format = String.format("0001");
            for (int i2 = 0; i2 < packetCount; i2++) {
                // Fewer than four bytes left cannot hold a length header.
                if (offset > copy.length - 4) {
                    break;
                }
                // packetLength covers the 4-byte length header plus the body. For a header "0010",
                // packetLength is 14 and packet gets 18 bytes: "0001", then the header, then the
                // 10-byte body.
                int packetLength = Integer.parseInt(new String(copy, offset, 4)) + 4;
                if (packetLength < 4 || packetLength > copy.length - offset) {
                    break;
                }
                byte[] packet = new byte[(packetLength + 4)];
                System.arraycopy(format.getBytes(), 0, packet, 0, 4);
                System.arraycopy(copy, offset, packet, 4, packetLength);
                // packet is body length + 8 bytes, so under 11 means the body cannot hold the
                // 3-character type read at offset 8.
                if (packet.length < 11) {
                    offset += packetLength;
                    continue;
                }
                String key = new String(packet, 8, 3);
                // Three packet types at least 23 bytes long carry a 12-character code after the
                // type, read together as a 15-character key.
                boolean hasCode = packet.length >= 23;
                if (key.equals("S31") && hasCode) {
                    key = new String(packet, 8, 15);
                } else if (key.equals("SC0") && hasCode) {
                    key = new String(packet, 8, 15);
                } else if (key.equals("SC3") && hasCode) {
                    key = new String(packet, 8, 15);
                }
                String trim = key.trim();
                if (trim.length() < 3) {
                    offset += packetLength;
                    continue;
                }
                // A packet is applied in default display mode, when the code after the type
                // matches the symbol or sub code, or when the symbol is "000000".
                if (ChartView.this.settings.displayMode == ChartUtil.defaultMode || trim.substring(3).equals(ChartView.this.chartController.info.symbol) || trim.substring(3).equals(ChartView.this.chartController.info.subCode) || ChartView.this.chartController.info.symbol.equals("000000")) {
                    ChartView.this.updateQuote(trim.substring(0, 3), packet);
                    // Only default mode redraws per packet.
                    if (ChartView.this.settings.displayMode == ChartUtil.defaultMode) {
                        ChartView.this.refresh();
                    }
                }
                offset += packetLength;
            }
        }
    }

    public void requestData(String str) {
        chartController.sendRequest(str);
    }

    /**
     * Refreshes the first block; there must be at least one.
     */
    public void refreshFirstBlock() {
        ChartHost host = this.getBlocks().elementAt(0);
        host.refresh();
    }

    /**
     * Keeps graphs unique by title, replacing a same-titled entry at its position so the order
     * stays.
     */
    public void addOrReplaceSeries(Indicator ser) {
        if (ser == null) {
            return;
        }
        int i = 0;
        int count = this.graphs.size();
        boolean z = false;
        while (true) {
            if (i >= count) {
                break;
            }
            Indicator series = this.graphs.get(i);
            if (series.title.equals(ser.title)) {
                this.graphs.remove(i);
                this.graphs.add(i, ser);
                z = true;
                break;
            }
            i++;
        }

        if (!z) {
            this.graphs.add(ser);
        }
    }

    /**
     * Finds the block at blockStart (the last visible slot) in names, gives it its cycling index
     * and position, and stores that position in blockEnd.
     */
    public void selectBlockByName() {
        int blockCount = this.blocks.size();

        int i = this.blockStart;
        // Returns when blockStart is not below the block count. hiddenBlocks must be non-null for
        // assignIndex.
        if (blockCount <= i) {
            return;
        }
        ChartHost block = this.blocks.get(i);
        for (int i2 = 0; i2 < this.names.size(); i2++) {
            String name = (String) this.names.get(i2);
            if (name.equals(block.getName())) {
                block.assignIndex(this.hiddenBlocks.size() + 1, i2);
                this.blockEnd = i2;
                return;
            }
        }
    }

    /**
     * Applies params to every indicator whose key matches, across visible blocks, hidden blocks
     * and the main block.
     */
    public void setSeriesData(String key, int[] params) {
        int blockCount = this.blocks.size();
        int j = 0;
        for (int i = 0; i < blockCount; i++) {
            ChartHost blocks = this.blocks.get(i);
            int graphCount = blocks.getIndicators().size();
            for (int j2 = 0; j2 < graphCount; j2++) {
                Indicator indicator = blocks.getIndicators().get(j2);
                String description = indicator.getDescription();
                // The key matched is the description, or the title when the title contains "*".
                // mainBlock below matches on title alone. Every match gets params, not only the
                // first.
                if (indicator.getTitle() != null && indicator.getTitle().contains("*")) {
                    description = indicator.getTitle();
                }

                if (key.equals(description)) {
                    indicator.applyParams(params);
                }
            }
        }
        if (this.hiddenBlocks != null) {
            for (int k = 0; k < this.hiddenBlocks.size(); k++) {
                ChartHost blocks2 = this.hiddenBlocks.get(k);
                int graphCount2 = blocks2.getIndicators().size();
                for (int j3 = 0; j3 < graphCount2; j3++) {
                    Indicator indicator2 = blocks2.getIndicators().get(j3);
                    String description2 = indicator2.getDescription();
                    if (indicator2.getTitle() != null && indicator2.getTitle().contains("*")) {
                        description2 = indicator2.getTitle();
                    }

                    if (key.equals(description2)) {
                        indicator2.applyParams(params);
                    }
                }
            }
        }
        if (this.mainBlock != null) {
            while (j < this.mainBlock.getIndicators().size()) {
                Indicator series2 = this.mainBlock.getIndicators().get(j);
                if (key.equals(series2.title)) {
                    series2.applyParams(params);
                }
                j++;
            }
        }
    }

    /**
     * Stacks the visible blocks from bounds. Each row is blockTop = height / (blocks + 2); a
     * separate type-1 block takes three rows, others one, and the last block stretches to the
     * bottom. With height 600 and four blocks, blockTop is 100: the price block gets 0..300, the
     * next two 300..400 and 400..500, and the last 500..600.
     */
    public void layoutBlocks() {
        if (blocks == null) return;

        int width = this.bounds.width();
        int blockCount = this.blocks.size();
        // At most blockStart + 1 blocks are laid out.
        if (blockCount > this.blockStart + 1) {
            blockCount = this.blockStart + 1;
        }

        // Space reserved above the blocks.
        int topMargin = this.settings.getStepCount();
        int totalHeight = this.bounds.height() - topMargin;
        // Time axis margin, gap and 4 dp are kept below the blocks.
        int height = totalHeight - (this.settings.margin + this.settings.gap) - (int) ChartUtil.dpToPx(4.0F);
        if (this.settings.compactMode || this.settings.logScale) {
            height = this.bounds.height() - topMargin - (int) ChartUtil.dpToPx(30.0F);
        }
        if (this.settings.snapping) {
            height += (int) ChartUtil.dpToPx(5.0F);
        }
        int blockTop = height / (blocks.size() + 2);
        // Mirrored and wrapped modes split the height equally.
        if ((this.settings.mirrored) || (this.settings.wrapped)) {
            blockTop = height / blocks.size();
        }

        // Log scale lays out only the first block over the whole height.
        if (this.settings.logScale) {
            blockTop = height - (this.settings.margin + this.settings.gap);
            blockCount = 1;
        }

        // power counts the row units already used; a type-1 block takes three
        int power = 0;
        for (int index = 0; index < blockCount; ++index) {
            ChartHost block = this.blocks.elementAt(index);
            boolean separate = false;
            // A type-1 block is tall only outside mirrored, wrapped and tooltip modes.
            if ((block.getType() == 1) && (!this.settings.mirrored && !this.settings.wrapped) && !(this.settings.tooltips)) {
                separate = true;
            }

            if (separate) {
                // While a swap is laid out (crosshairOn) the block keeps its top and height.
                if (!crosshairOn) {
                    int top = power * blockTop;
                    if (blockCount == 1) {
                        block.setBounds(0, topMargin + top + this.bounds.top, width + 0, topMargin + height, true);
                    } else {
                        block.setBounds(0, topMargin + top + this.bounds.top, width + 0, topMargin + blockTop * (3) + top + this.bounds.top, true);
                    }
                } else {
                    block.setBounds(0, block.getTop(), width + 0, block.getTop() + block.getHeight(), true);
                }
                // A block alone is collapsed; otherwise its label is moved to the right edge in
                // parent coordinates.
                if (!settings.expanded && !settings.snapping && !settings.tooltips && !settings.mirrored) {
                    if (blockCount != 1 && !settings.collapsed) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
                        block.setPosition(this.bounds.right + params.leftMargin + (int) ChartUtil.dpToPx(2.0F),
                                block.getBlockRect().top + params.topMargin);
                    } else {
                        block.setCollapsed(true);
                    }
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
                    block.setPosition(this.bounds.right + params.leftMargin + (int) ChartUtil.dpToPx(2.0F),
                            block.getBlockRect().top + params.topMargin);
                }
                power += 3;
            } else if (block.getType() == 2) {
                // A type-2 block covers the full height.
                block.setBounds(0, topMargin + this.bounds.top, width + 0, height, false);
            } else {
                if (!crosshairOn) {
                    int blockHeight = power * blockTop;
                    if (blockCount == 1) {
                        block.setBounds(0, topMargin + blockHeight + this.bounds.top, width + 0, topMargin + height, true);
                    } else {
                        block.setBounds(0, topMargin + blockHeight + this.bounds.top, width + 0, topMargin + blockTop + blockHeight + this.bounds.top, true);
                    }
                } else {
                    block.setBounds(0, block.getTop(), width + 0, block.getTop() + block.getHeight(), true);
                }
                // Blocks at or past blockStart do not advance the row.
                if (index < this.blockStart) ++power;

                if (!settings.expanded) {
                    if (!this.settings.mirrored && !this.settings.wrapped && !this.settings.collapsed && !settings.mirrored) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
                        final int labelX = this.bounds.right + params.leftMargin + (int) ChartUtil.dpToPx(2.0F);
                        final int labelY = block.getBlockRect().top + params.topMargin;
                        final ChartHost host = block;
                        // Label views must change on the UI thread, so positions are captured in
                        // finals and posted.
                        ChartUtil.activity.runOnUiThread(new Runnable() {
                            public void run() {
                                host.setLabelAt(labelX, labelY, host.getName());
                                host.setPosition(labelX, labelY);
                            }
                        });
                    }
                }
                // Label mode ends once no type-2 block remains.
                if (this.settings.getHasLabel()) {
                    if (this.findBlockById(2) == null) {
                        this.settings.setHasLabel(false);
                        block.setCollapsed(false);
                    } else {
                        block.setCollapsed(true);
                    }
                }
            }
            block.setDataSet(this.dataSet);
            // The last block, unless it is also the first, stretches to the bottom.
            if (index != 0 && index == blockCount - 1) {
                Rect rect = block.getBlockRect();
                block.setBounds(rect.left, rect.top, rect.right, topMargin + height, true);
            }
        }


        // Every hidden block gets the same next row with its label at the right edge; hiddenBlocks
        // must exist here, and addBlock creates it with blocks.
        for (int i = 0; i < this.hiddenBlocks.size(); i++) {
            ChartHost blocks = this.hiddenBlocks.elementAt(i);
            int top = power * blockTop;
            blocks.setBounds(0, topMargin + top + this.bounds.top, width + 0, topMargin + blockTop + top + this.bounds.top, true);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            final int labelX = this.bounds.right + params.leftMargin + (int) ChartUtil.dpToPx(2.0F);
            final int labelY = blocks.getBlockRect().top + params.topMargin;
            final ChartHost host = blocks;
            ChartUtil.activity.runOnUiThread(new Runnable() {
                public void run() {
                    host.setLabelAt(labelX, labelY, host.getName());
                    host.setPosition(labelX, labelY);
                }
            });
            blocks.setDataSet(this.dataSet);
        }

        // A DefaultChart host relays out its own views after the blocks move.
        BaseChart chart = ChartUtil.getCurrentChart();
        if (chart instanceof DefaultChart) {
            ((DefaultChart) chart).refreshLayout();
        }
    }

    /**
     * Raises the cover panel above its siblings on the UI thread.
     */
    public void bringOverlayToFront() {
        if (overlayLayout != null) {
            ChartUtil.activity.runOnUiThread(new Runnable() {
                public void run() {
                    overlayLayout.bringToFront();
                }
            });
        }
    }

    /**
     * Returns the flag set by setChartItemViewHidden.
     */
    public boolean isCompact() {
        return itemHidden;
    }

    /**
     * Two columns: the first half of blocks on the left and the rest on the right, each column
     * splitting the height evenly. Five blocks give two left blocks of H/2 and three right blocks
     * of H/3. A type-2 block instead fills the whole view alone.
     */
    public void layoutTwoColumns() {
        if (blocks == null) return;

        int startIndex = 0;
        int rowLimit = blocks.size() / 2;
        int rowRemainder = blocks.size() - rowLimit;
        int row = 0;
        int blockHeight;
        ChartHost host = this.findBlockById(2);
        if (host != null) {
            int w = this.bounds.width();
            int h = this.settings.getBounds().bottom - (this.settings.margin + this.settings.gap);
            host.setBounds(0, 0, w, h, false);
        } else {
            blockHeight = (((getHeight() - (this.settings.margin + this.settings.gap)) / rowLimit));
            int width = (int) this.bounds.width() / 2;
            int i = 0;
            while (i < blocks.size()) {
                if (i == rowLimit) {
                    blockHeight = (((getHeight() - (this.settings.margin + this.settings.gap)) / rowRemainder));
                    row = 0;
                    startIndex = width;
                }
                ChartHost block = blocks.elementAt(i);
                block.setBounds(startIndex, row * blockHeight + 0 + bottomMargin, (width - mode), blockHeight - bottomMargin, true);
                ++row;
                ++i;
            }
        }
    }

    /**
     * Visibility 0 is View.VISIBLE.
     */
    public boolean isOverlayVisible() {
        return ((this.overlayLayout != null) && ((this.overlayLayout.getVisibility() == 0)));
    }

    /**
     * The swap itself happens inside getChangableBlocks in this condition; layout runs only when
     * it succeeded and needs at least two blocks.
     */
    public void relayoutFixed() {
        if (this.blocks.size() < 2
                || getChangableBlocks() == null)
            return;
        crosshairOn = true;
        this.layoutChart(true);
        crosshairOn = false;
    }

    /**
     * Reads the string stored under "symbol:name", splits it on "/=/" and parses each part into a
     * tool row; null when nothing is stored or in snapping, tooltip or preview mode.
     */
    public Vector loadSavedNames() {
        Vector out = null;
        if (ChartUtil.preferences == null || settings.snapping || settings.tooltips || settings.previewMode)
            return out;
        String key = chartController.info.symbol + ":" + chartController.info.name;
        String saved = ChartUtil.preferences.getString(key, "");
        String[] lines = saved.split("\\/=/");
        Vector rows = new Vector();
        // Splitting an empty string gives one empty element, so the length check catches an empty
        // entry.
        if (lines != null && lines[0].length() > 0) {
            for (int i = 0; i < lines.length; i++) {
                rows.add(ChartUtil.parseAnalToolInfo(lines[i]));
            }
            out = rows;
        }
        return out;
    }

    /**
     * The drawing tools saved for this symbol (saveState) placed again; none when nothing is saved.
     */
    public void restoreTools() {
        if (ChartUtil.preferences == null || mainBlock == null) {
            return;
        }
        Vector saved = loadSavedNames();
        // The first parsed entry is taken as the full list of tool rows; with nothing saved the
        // empty list leaves no tools.
        placeTools(saved == null ? new Vector<Hashtable<String, Object>>() : (Vector<Hashtable<String, Object>>) saved.get(0));
    }

    /**
     * The tools of saved rows (ChartUtil.parseAnalToolInfo) on the price block, each created by its
     * name's toolbar code (analToolNames[i] is 50001 + i) with its (bar index, value) points.
     */
    public void placeTools(Vector<Hashtable<String, Object>> rows) {
        // Replaces the current tools entirely.
        drawTools = new Vector<BaseTool>();
        for (Hashtable<String, Object> row : rows) {
            int index = Arrays.asList(ChartUtil.analToolNames).indexOf(row.get("title"));
            BaseTool tool = index < 0 ? null : createOverlay(50001 + index, mainBlock);
            if (tool != null) {
                Vector<String[]> points = (Vector<String[]>) row.get("location");
                for (int i = 0; i < points.size() && i < tool.points.length; i++) {
                    // An empty x keeps the tool's default point; points beyond the tool's own
                    // count are ignored.
                    if (points.get(i)[0].length() > 0) {
                        tool.points[i] = new DoublePair(Double.parseDouble(points.get(i)[0]), Double.parseDouble(points.get(i)[1]));
                    }
                }
                drawTools.add(tool);
            }
        }
    }

    /**
     * Shows or hides the series matching keyword in every block, then refreshes state and redraws.
     */
    public void updateSeriesVisibility(String keyword, boolean show) {
        for(int i = 0; i < blocks.size(); i++){
            blocks.get(i).setVisible(keyword, show);
        }
        this.refreshBlocksState();
        this.refresh();
    }

    /**
     * Switches the main series between candle, bar, line, log and linear display and redraws.
     * Display names map to internal names; unknown names pass through unchanged.
     */
    public synchronized void setChartType(String chartType)
    {
        String pvalue = ChartUtil.periodType;
        candleTypeName = chartType;
        // Period "0" always shows a line.
        if (pvalue.equals("0"))
            chartType = "라인";
        ChartUtil.nullText = chartType;

        // A scrolled chart returns to the newest bars, as does one whose endN is set.
        if(settings.isScrolled())
        {
            setScrollBar(100000);
        }
        settings.setScrolled(false);
        if(settings.endN>=0) {
            setScrollBar(100000);
        }

        ChartHost pivot = mainBlock;
        Indicator chart = pivot.getIndicators().elementAt(0);
        ChartSeries series = chart.getSeries().elementAt(0);

        chartType = (chartType.equals("캔들") ? "일본식봉차트"
                : (chartType.equals("바") || chartType.equals("바(시고저종)")) ? "미국식봉차트"
                : (chartType.equals("라인")) ? "종가선차트" : chartType.equals("Log") ? "로그차트" : chartType
                .equals("Linear") ? "선형차트" : chartType);


        @SuppressWarnings("rawtypes")
        Vector indexSeries;
        indexSeries = pivot.getIndicators();
        int indexCount;

        if (chartType.equals("일본식봉차트"))
        {
            series.setDrawStyle(0);
            series.setSeriesIndex(0);
        }
        else if (chartType.equals("미국식봉차트"))
        {
            series.setDrawStyle(0);
            series.setSeriesIndex(1);
        }
        else if (chartType.equals("종가선차트"))
        {
            series.setDrawStyle(1/*CHART_STYLE_LINE*/);
            series.setSeriesIndex(0);
            pivot.setLogMode(false);
            series.setLogScale(false);
            // A line drops log scale on the main block and every series of the other main-block
            // indicators (index 1 on).
            for (indexCount = 1; indexCount < indexSeries.size(); indexCount++)
            {
                Indicator indicator = (Indicator) indexSeries.elementAt(indexCount);
                Vector<ChartSeries> seriesKey = indicator.getSeries();
                for (int i = 0; i < seriesKey.size(); i++)
                {
                    indicator.getSeries().elementAt(i).setLogScale(false);
                }
            }
            // Returns before layout, since only drawing changes.
            refresh();
            return;
        }
        else if (chartType.equals("로그차트") || chartType.equals("선형차트"))
        {
            // Linear is the same candle chart with the log scale taken off again.
            boolean log = chartType.equals("로그차트");
            series.setDrawStyle(0);
            series.setSeriesIndex(0);
            pivot.setLogMode(log);
            series.setLogScale(log);
            settings.logScale = log;
            for (indexCount = 1; indexCount < indexSeries.size(); indexCount++)
            {
                Indicator indicator = (Indicator) indexSeries.elementAt(indexCount);
                Vector<ChartSeries> seriesKey = indicator.getSeries();
                for (int i = 0; i < seriesKey.size(); i++)
                {
                    indicator.getSeries().elementAt(i).setLogScale(log);
                }
            }
            // Linear goes on to lay the blocks out again, as the log scale showed only the first.
            if (log) {
                refresh();
                return;
            }
        }

        // Candle and bar types reach here and pick up the pivot log state.
        applyPivotSelection();

        refresh();
        layoutChart(true);
    }

    /**
     * Makes a new price block and stores it as mainBlock.
     */
    public ChartHost createSeries(int type, int locked) {
        mainBlock = new ChartHost(this, settings, chartController, type, locked, "");
        return mainBlock;
    }

    public void setSeriesOption(String option, String value) {
        // Each block is told the option first, then the block named by option moves between lists.
        if (blocks != null) for (int i = 0; i < blocks.size(); i++){
            blocks.elementAt(i).setOption(option, value);
        }
        // The block of that name goes to hiddenBlocks on "0" and comes back on "1". names keeps the
        // last shown block and the hidden ones, which a tap on the last block cycles through.
        boolean hide = value.equals("0");
        Vector<ChartHost> from = hide ? blocks : hiddenBlocks;
        for (int i = 0; from != null && i < from.size(); i++) {
            ChartHost block = from.elementAt(i);
            if (block.getName().equals(option) && !block.isPriceBlock()) {
                from.removeElementAt(i);
                block.setHidden(hide);
                if (hide) {
                    // The first hide seeds names with the last visible block's name, so cycling
                    // can return to it.
                    if (names.isEmpty()) names.addElement(blocks.lastElement().getName());
                    names.addElement(option);
                    hiddenBlocks.addElement(block);
                } else {
                    names.removeElement(option);
                    addBlock(block);
                }
                break;
            }
        }
        layoutChart(true);
    }

    /**
     * Same name mapping and series updates as setChartType, without redraw or layout; line and log
     * types return before applyPivotSelection.
     */
    public void applyChartType(String chartType){
        if (chartType == null)
            return;

        chartType = (chartType.equals("캔들") ? "일본식봉차트"
                : (chartType.equals("바") || chartType.equals("바(시고저종)")) ? "미국식봉차트"
                : (chartType.equals("라인")) ? "종가선차트" : chartType.equals("Log") ? "로그차트" : chartType
                .equals("Linear") ? "선형차트" : chartType);
        if (settings.isScrolled())
            setScrollBar(100000);
        if (mainBlock != null && mainBlock.getIndicators().size() >= 1) {
            Indicator chart = mainBlock.getIndicators().elementAt(0);
            if (chart.getSeries().size() < 0) return;

            ChartSeries series = chart.getSeries().elementAt(0);

            Vector<?> indexSeries = mainBlock.getIndicators();
            if (chartType.equals("일본식봉차트")) {
                series.setDrawStyle(0);
                series.setSeriesIndex(0);
            }
            else if (chartType.equals("미국식봉차트")) {
                series.setDrawStyle(0);
                series.setSeriesIndex(1);
            }
            else if (chartType.equals("종가선차트")) {
                series.setDrawStyle(1/*CHART_STYLE_LINE*/);
                series.setSeriesIndex(0);
                mainBlock.setLogMode(false);
                series.setLogScale(false);
                for (int i = 1; i < indexSeries.size(); i++)
                {
                    Indicator indicator = (Indicator) indexSeries.elementAt(i);
                    Vector<ChartSeries> seriesKey = indicator.getSeries();
                    for (int k = 0; k < seriesKey.size(); k++)
                    {
                        indicator.getSeries().elementAt(k).setLogScale(false);
                    }
                }
                return;
            }
            else if (chartType.equals("로그차트") || chartType.equals("선형차트"))
            {
                boolean log = chartType.equals("로그차트");
                series.setDrawStyle(0);
                series.setSeriesIndex(0);
                mainBlock.setLogMode(log);
                series.setLogScale(log);
                settings.logScale = log;
                for (int i = 1; i < indexSeries.size(); i++)
                {
                    Indicator indicator = (Indicator) indexSeries.elementAt(i);
                    Vector<ChartSeries> seriesKey = indicator.getSeries();
                    for (int k = 0; k < seriesKey.size(); k++) {
                        indicator.getSeries().elementAt(k).setLogScale(log);
                    }
                }
                return;
            }



            applyPivotSelection();
		}
	}

	/**
	 * Creates a titled block; "가격차트" becomes the main block with display mode 1 and resets the
	 * chart type name.
	 */
	public ChartHost createNamedSeries(int value, int maxN, String title) {
		ChartHost series = new ChartHost(this, settings, chartController, value, maxN, title);

		series.setTitle(title);

		if (title.equals("가격차트"))
		{
			candleTypeName = null;
			series.setDisplayMode(1);

			mainBlock = series;
		}


		return series;
	}

	/**
	 * Acts only when showGrid changed. Turning it off asks the listener to reload the chart with
	 * the current symbol settings; turning it on shifts all rows through adjustPrices and
	 * refreshes the blocks.
	 */
	public void updateGapRevision() {
		if (isInitialized != settings.showGrid) {
			isInitialized = settings.showGrid;
			if(!settings.showGrid){
				ChartBaseData chartView = ChartUtil.getCurrentChart();
				ChartUtil.setRequestType("requestGapRevision");

				String symbol =  ChartUtil.symbolCode;
				Hashtable<String, Object> dic;
				dic = new Hashtable<String, Object>();
				if (symbol != null && symbol.length() > 0) {
					dic.put("symbol", symbol);
					dic.put("market", ChartUtil.defaultIndex);
					dic.put("name", ChartUtil.symbolName);
					dic.put("lcode", ChartUtil.realType);
					dic.put("period", ChartUtil.periodType);
					int viewnum = 100;
					try {
						// A failing count falls back to 100.
						viewnum = settings.getCount();
					} catch(Exception ex) {

					}
					dic.put("viewnum", String.valueOf(viewnum));
					dic.put("count", ChartUtil.defaultCount);
					dic.put("unit", ChartUtil.periodUnit);
					dic.put("apcode", ChartUtil.currentCode);
					dic.put("selIndex", String.valueOf(chartView.getSelectedChartIndex()));

					if (listener != null) {
						listener.onResult(ChartUtil.TAG_STORAGE_TYPE, dic);
					}
				}
			}else {
				adjustPrices(true);
				refreshSeries();
			}
		}
	}

	/**
	 * Builds "title{...}". The candle series gives mode and fill from the chart type name, four
	 * colour triplets, four display flags and the grid and label steps, for example
	 * "일본식봉{0=0=...}"; other indicators use serializeItem.
	 */
	public String buildSeriesKey(Indicator series, boolean reference) {
		String str;
		if (series.title.equals("일본식봉")) {
			ChartSeries pivotSeries = series.getSeries().get(0);

			if (candleTypeName == null) candleTypeName = "캔들";
			int mode;
			int fillType;
			int[] bullColor;
			int[] bearColor;
			int[] upColor;
			int[] volFill;

			if (candleTypeName.equals("캔들")) {
				mode = 0;
				fillType = 0;
			}
			else if (!candleTypeName.equals("바") && !candleTypeName.equals("바(시고저종)")) {
				mode = pivotSeries.getDrawStyle();
				fillType = pivotSeries.getSeriesIndex();
			}
			else {
				mode = 0;
				fillType = 1;
			}
			bullColor = pivotSeries.getColors();
			bearColor = pivotSeries.getBarColors();
			upColor = pivotSeries.getLineColors();
			volFill = pivotSeries.getFillColors();

			str = series.title + "{" + mode  + "=" + fillType + "=" + bullColor[0] + "=" + bullColor[1] + "=" + bullColor[2] + "=" + bearColor[0] + "=" + bearColor[1] + "=" + bearColor[2] +
					"=" + upColor[0] + "=" + upColor[1] + "=" + upColor[2] + "=" + volFill[0] + "=" + volFill[1] + "=" + volFill[2] + "="
					+ (pivotSeries.isShowMarkers() ? "1" : "0") + "=" + (pivotSeries.isShowLines() ? "1" : "0")  + "=" + (pivotSeries.isShowPoints() ? "1" : "0")  + "=" + (pivotSeries.isShowBars() ? "1" : "0")
					+ "=" + settings.getGridStep() + "=" + settings.getLabelStep() + "}";
		}
		else
			str = series.title + "{" + serializeItem(series, reference) + "}";

		return str;
	}

	/**
	 * Inflates the tool sub toolbar once, wires its buttons by tag, and then shows or hides it at
	 * layoutParams. Every view change is posted to the UI thread.
	 */
	public void showSubToolBar(final boolean visibility, final RelativeLayout.LayoutParams layoutParams) {

		if (leftPanel == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			leftPanel = (LinearLayout) inflater.inflate(getContext().getResources().getIdentifier("analtoolsubbar", "layout", getContext().getPackageName()), null);

			ChartUtil.applyTypeface(leftPanel);
			int[] buttonIds = new int[3];

			// Buttons are looked up by ids "button01" to "button03".
			for (int i = 0; i < 3; i++) {
				String index = (i + 1) < 10 ? "0" + (i + 1) : "" + (i + 1);
				buttonIds[i] = context.getResources().getIdentifier("button" + index, "id", context.getPackageName());

				View button = leftPanel.findViewById(buttonIds[i]);
				if (button != null) {
					// "one" deletes the selected tool and saves, "all" removes every tool,
					// "modify" opens the settings dialog.
					if (button.getTag().equals("one")) {
						button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								clearTool();
                                saveState();
							}
						});
					} else if (button.getTag().equals("all")) {
						button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								clearIndicators();
							}
						});
					} else if (button.getTag().equals("modify")) {
						button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								showSettingsDialog();
							}
						});
					}
				}
			}

			final LinearLayout panel = leftPanel;
			ChartUtil.activity.runOnUiThread(new Runnable() {
				public void run() {
					parentLayout.addView(panel);
				}
			});

		}

		final int pvalue = (visibility) ? LinearLayout.VISIBLE : LinearLayout.INVISIBLE;
		ChartUtil.activity.runOnUiThread(new Runnable() {
			public void run() {
				if (pvalue == LinearLayout.VISIBLE)
					leftPanel.setVisibility(LinearLayout.VISIBLE);
				else if (pvalue == LinearLayout.INVISIBLE)
					leftPanel.setVisibility(LinearLayout.INVISIBLE);
				else if (pvalue == LinearLayout.GONE)
					leftPanel.setVisibility(LinearLayout.GONE);

				// Width becomes 150 dp only when shown; height is 38 dp either way.
				if (pvalue == LinearLayout.VISIBLE)
					layoutParams.width = (int)(ChartUtil.dpToPx(150));
				layoutParams.height = (int)(ChartUtil.dpToPx(38));

				int mWidth = ChartUtil.layoutWidth;
				// keep the tool bar inside the screen width
				if (layoutParams.leftMargin + layoutParams.width > mWidth)
					layoutParams.leftMargin = mWidth - (layoutParams.width + (int)ChartUtil.dpToPx(10));

				leftPanel.setLayoutParams(layoutParams);
			}
		});
	}

	/**
	 * Format "name^visible^label^r^g^b^barOffset": field 1 "0" hides the series, later fields are
	 * optional and bad numbers are ignored. In each main-block indicator the first series with
	 * that name is updated.
	 */
	public void applySavedSettings(String text) {
		if(text != null) {
			String[] seed = text.split("\\^");
			if(seed.length >= 2) {

				for (int i = 0; i < mainBlock.getIndicators().size(); i++) {
					Indicator chart = mainBlock.getIndicators().elementAt(i);
					if (chart.getSeries().size() < 0) return;

					for (int k = 0; k < chart.getSeries().size(); k++) {
						ChartSeries series = chart.getSeries().elementAt(k);
						if (series == null)
							continue;

						String gubun = seed[0];


						if (series.getName().equals(gubun)) {
							boolean visibility = false;
							visibility = seed[1].equals("0") ? false : true;
							series.setActive(visibility);

							if (seed.length >= 3)
								series.label = seed[2];

							if (seed.length >= 6) {
								try {
									int red = Integer.parseInt(seed[3]);
									int green = Integer.parseInt(seed[4]);
									int blue = Integer.parseInt(seed[5]);
									series.setColors(new int[]{red, green, blue});
								} catch (Exception ex) {

								}

							}

							if (seed.length >= 7) {
								try {
									int width = Integer.parseInt(seed[6]);
									series.setBarOffset(width);
								} catch (Exception ex) {

								}
							}

							refreshBlocksState();
							refresh();
							break;
						}
					}

				}
			}
		}
	}

	/**
	 * Refreshes every visible block; does nothing before the first block.
	 */
	public void refreshSeries() {
		if (blocks != null) for (int i = 0; i < blocks.size(); i++) {
			blocks.elementAt(i).refresh();
		}
	}

	/**
	 * Toggles the text panel. If shown it is removed, tool mode ends and the unfinished last tool
	 * is deleted; otherwise a fresh panel is inflated at layoutParams and listens for editor
	 * actions.
	 */
	public void toggleTextField(final boolean visibility, final RelativeLayout.LayoutParams layoutParams) {

		if (rightPanel != null && rightPanel.getVisibility() != LinearLayout.INVISIBLE) {
			parentLayout.removeView(rightPanel);
			rightPanel = null;
			this.setChartToolBar(9999);
			removeLastOverlay();
		} else {
			LayoutInflater inflater = LayoutInflater.from(context);
			if (rightPanel != null) parentLayout.removeView(rightPanel);
			rightPanel = (LinearLayout) inflater.inflate(getContext().getResources().getIdentifier("analtooltextfield", "layout", getContext().getPackageName()), null);
			// Saved so onEditorAction can place the text where the field was.
			leftPanelParams = layoutParams;

			int textfieldId = getContext().getResources().getIdentifier("analtooltextfield_middle", "id", getContext().getPackageName());
			EditText editText = (EditText) rightPanel.findViewById(textfieldId);
			editText.setOnEditorActionListener(this);

			final LinearLayout panel = rightPanel;
			ChartUtil.activity.runOnUiThread(new Runnable() {
				public void run() {
					parentLayout.addView(panel);
				}
			});


			ChartUtil.activity.runOnUiThread(new Runnable() {
				public void run() {
					rightPanel.setVisibility(LinearLayout.VISIBLE);
					rightPanel.setLayoutParams(layoutParams);
				}
			});
		}
	}

	/**
	 * True when a visible or hidden block has this name; null is never found.
	 */
	public boolean hasSeries(String title) {
		if (title == null)
			return false;

		if (blocks != null) for (int i = 0; i < blocks.size(); i++) {
			ChartHost series = blocks.elementAt(i);
			String name = series.getName();
			if (name.equals(title))
				return true;
		}

		if (hiddenBlocks != null) for (int i = 0; i < hiddenBlocks.size(); i++) {
			ChartHost series = hiddenBlocks.elementAt(i);
			String name = series.getName();
			if (name.equals(title))
				return true;
		}

		return false;
	}

    // Builds buy/sell signal rows from the crossings of each indicator with its signal line.
    public void buildSignalTable() {
        Vector names = new Vector();
        Vector IDs = new Vector();
        Vector SignalIDs = new Vector();

        Hashtable<String, IndicatorData> indicator = chartController.indicators;

        indicator.keys();
        String threshold = String.valueOf(settings.threshold);
        for (String key:indicator.keySet()) {
            // Keys containing "Signal" are signal lines themselves, so each other key gets its
            // "key Signal" partner.
            int pos = key.indexOf("Signal");
            if (pos != -1) continue;

            String signal = key + " Signal";

            names.add(key);
            IDs.add(key);
            SignalIDs.add(signal);
        }

        // Fixed pairs whose signal line does not follow the "key Signal" pattern.
        names.add("Williams R");
        IDs.add("Williams R");
        SignalIDs.add("R Signal");

        names.add("Chaikins Volatility");
        IDs.add("Chaikins Volatility");
        SignalIDs.add("CV Signal");

        names.add("Stochastic Fast");
        IDs.add("Sto Fast%K");
        SignalIDs.add("%D");

        names.add("Stochastic Slow");
        IDs.add("Sto %K");
        SignalIDs.add("Sto %D");

        names.add("AB Ratio");
        IDs.add("A Ratio");
        SignalIDs.add("B Ratio");

        Vector temp = new Vector();
        Vector array = new Vector();

        for (int k = 0; k < IDs.size(); k++) {
            IndicatorData sigData = indicator.get(IDs.get(k));
            // Pairs with a missing or empty series are skipped.
            if (sigData == null || (sigData != null && sigData.values() != null && sigData.values().length == 0)) continue;

            IndicatorData tempData = indicator.get(SignalIDs.get(k));
            if (tempData == null || (tempData != null && tempData.values().length == 0)) continue;

            double[] data = sigData.values();
            double[] tempData1 = tempData.values();

            double lastD = 0;
            double lastS = 0;

            double currD = 0;
            double currS = 0;

            int dataSize = data.length;


            // Both series are walked in step from bar 1; each bar gives an entry "date;name", and
            // a crossing adds ";매도" or ";매수" plus both values to two decimals.
            lastD = data[0];
            lastS = tempData1[0];

            Vector vsignal = new Vector();

            for (int i = 1; i < dataSize; i++) {
                currD = data[i];
                currS = tempData1[i];

                String date = chartController.getValue("자료일자", i).replace("/", "");
                String val = date
                        + ";" + (String) names.elementAt(k);

                //데드크로스
                if (lastD >= lastS && currD < currS)
                    val = date
                            + ";" + (String) names.elementAt(k) + ";매도;" + String.format("%.2f", data[i]) + ";" + String.format("%.2f", tempData1[i]);

                //골든크로스
                if (lastD <= lastS && currD > currS)
                    val = date
                            + ";" + (String) names.elementAt(k) + ";매수;" + String.format("%.2f", data[i]) + ";" + String.format("%.2f", tempData1[i]);

                vsignal.add(val);

                lastD = currD;
                lastS = currS;
            }

            temp.add(vsignal);

            // Entries "name;position" sorted by name give the output order of the series.
            array.add(names.get(k) + ";" + (temp.size() - 1));

        }

        Collections.sort(array);
        Vector sortedArray = new Vector();

        for (int i = 0; i < array.size(); i++) {
            String test = (String) array.get(i);
            String[] parts = test.split(";");
            int index = Integer.parseInt(parts[1]);
            Vector vtemp = (Vector) temp.get(index);

            sortedArray.add(vtemp);
        }

        Vector baseData = (Vector) temp.get(0);
        int size = baseData.size();

        Vector result = new Vector();
        Vector dateTemp = new Vector();
        // dateTemp has one more entry than the signal lists because signals start at bar 1, so
        // signal i belongs to date i + 1.
        for (int j = 0; j <= size; j++) {
            dateTemp.add(chartController.getValue("자료일자", j));
        }

        // Newest first, each entry with a crossing (more than three fields) is quoted into result,
        // and its side is appended to that bar's date entry.
        for (int i = size - 1; i >= 0; i--) {
            for (int k = 0; k < sortedArray.size(); k++) {
                Vector vsignal = (Vector) sortedArray.get(k);

                String signal = (String) vsignal.get(i);
                String[] parts = signal.split(";");
                if (parts.length > 3) {
                    String info = "'" + signal + "'";

                    result.add(info);

                    String date = parts[2];

                    int index = i + 1;

                    String tempDate = dateTemp.get(index) + ";" + date;
                    dateTemp.set(index, tempDate);
                }

            }
        }

        ChartData model = chartController;
        // Results are stored on the data model for its readers.
        model.signalRows = result;
        model.tradeLog = dateTemp;
    }

	/**
	 * Creates tableView once with empty bounds and adds it on the UI thread.
	 */
	public void addOverlayView() {
		if (tableView == null) {
			if ((settings.honeycomb || settings.logScale)) {
				tableView = new TooltipView(context, this.parentLayout);
			} else {
				tableView = (new ChartTableView(context, this.parentLayout));
			}

			Rect r = new Rect(0, 0, 0, 0);
			tableView.setBounds(r);

			final ChartTableView view = tableView;
			ChartUtil.activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					parentLayout.addView(view);
				}
			});
		}
	}

	/**
	 * Page layout switch, ignored in label and special modes. Type 1 allows four visible blocks
	 * and hides the rest; type 2 allows six and brings back up to two hidden blocks by name. Both
	 * save the bar width so layoutChart keeps bar size.
	 */
	public void applyPageMode(int pageType) {
		if (settings.getHasLabel() || settings.wrapped || settings.mirrored || settings.snapping
				|| settings.tooltips || settings.pulsing || settings.animated)
			return;

		if (pageType == 1) {
			this.scaleFactor = settings.getScale();
			if (!ChartUtil.deviceType.equals("honeycomb"))
				this.blockStart = 3;

			int bCount = blocks.size();

			if (bCount > this.blockStart + 1) {
				// Always takes the element after blockStart, because each removal shifts the list.
				for (int i = blockStart + 1; i < bCount; i++) {
					ChartHost block = blocks.get(this.blockStart + 1);

					this.hiddenBlocks.addElement(block);
					block.setHidden(true);
					blocks.removeElement(block);
					if (!names.contains(block.getName()))
						names.insertElementAt(block.getName(), 0);
				}

				ChartHost block2 = blocks.get(this.blockStart);
				if (!names.contains(block2.getName()))
					names.insertElementAt(block2.getName(), 0);
				selectBlockByName();
			}

			this.blockEnd = 0;
		} else if (pageType == 2) {
			this.scaleFactor = settings.getScale();
			if (!ChartUtil.deviceType.equals("honeycomb"))
				this.blockStart = 5;

			if (this.blocks.size() <= this.blockStart) {
				ChartHost block = this.blocks.get(this.blocks.size() - 1);
				if (this.names.contains(block.getName())) {
					this.names.removeElement(block.getName());
					block.setPosition(0, 0);
				}
				// At most two hidden blocks return, each picked by the first name in names.
				for (int i = 0; i < 2 && this.blocks.size() <= this.blockStart; i++) {
					if (this.names.size() < 1)
						break;

					String key = names.get(0);
					for (int j = hiddenBlocks.size() - 1; j >= 0; j--) {
						ChartHost block2 = hiddenBlocks.get(j);

						if (block2.getName().equals(key)) {
							hiddenBlocks.removeElement(block2);
							block2.setHidden(false);
							block2.setPosition(0, 0);
							block2.refresh();
							blocks.addElement(block2);

							if (this.blocks.size() <= this.blockStart)
								names.removeElementAt(0);
						}
					}

				}

			}

			this.blockEnd = 0;

			if (null != this.hiddenBlocks && this.hiddenBlocks.size() > 0) {
				selectBlockByName();
			}
		}
	}

	/**
	 * The "+" action: fewer bars (count / 1.5, at least 20), moving the start so the right edge
	 * stays. Dot 60 with count 60 gives count 40 and dot 80, still ending at bar 120.
	 */
	public void updateScrollPosition() {
		int dotSize = settings.getDotSize();
		int displayCount = settings.getCount();

		int newDisplayCount = getReViewNum(0);

		chartController.getCount();

		int newDotSize = dotSize + displayCount - newDisplayCount;
		if (newDotSize < 0)
			newDotSize = 0;

		this.settings.setCount(newDisplayCount);
		this.settings.setDotSize(newDotSize);

		this.refresh();

		if (this.listener != null)
			this.listener.onResult(ChartUtil.EVENT_REFRESH, null);
	}

	/**
	 * The "-" action: count * 1.5 capped at the total, keeping the centre. Dot 40, count 40, total
	 * 200 give count 60 and dot 30, still centred on bar 60. Nothing happens when all bars are
	 * shown.
	 */
	public void centerScroll() {
		int dotSize = settings.getDotSize();
		int totalCount = chartController.getCount();
		int oldDisplayCount = settings.getCount();

		if (oldDisplayCount >= totalCount)
			return;

		int newDisplayCount = getReViewNum(1);

		int newDotSize = dotSize + oldDisplayCount / 2 - newDisplayCount / 2;
		if (newDotSize + newDisplayCount > totalCount) {
			newDotSize = totalCount - newDisplayCount;
		}

		if (newDotSize < 0)
			newDotSize = 0;

		this.settings.setCount(newDisplayCount);
		this.settings.setDotSize(newDotSize);

		this.refresh();

		blockIndex = 0;
		this.autoScroll2 = false;

		if (this.listener != null)
			this.listener.onResult(ChartUtil.EVENT_REFRESH, null);

	}

	/**
	 * Builds the settings popup once; a tap on the dimmed background closes it, and the three
	 * close controls also save through refreshStorageSetting.
	 */
	public void showSettingsPopup() {
		if (settingsPopup == null) {
			Button btnClose;
			RelativeLayout settingsLayout;
			settingsLayout = new RelativeLayout(context);

			settingsLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			settingsLayout.setBackgroundColor(Color.TRANSPARENT);

			new ChartSettingLayout(context, settingsLayout);

			settingsLayout.setBackgroundColor(Color.argb(0x33, 0, 0, 0));
			settingsLayout.setGravity(Gravity.CENTER);

			// tapping the dimmed background closes the popup
			settingsLayout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (settingsPopup != null) {
						settingsPopup.dismiss();
						settingsPopup = null;
					}

				}
			});

			int fn = ChartUtil.rootView.getContext().getResources()
					.getIdentifier("frameabtnfunction", "id", ChartUtil.rootView.getContext().getPackageName());
			Button btnA = (Button) settingsLayout.findViewById(fn);
			OnClickListener closeListener = new OnClickListener() {

				public void onClick(View v) {
					if (settingsPopup != null) {
						settingsPopup.dismiss();
						settingsPopup = null;
						refreshStorageSetting();
					}

				}
			};
			btnA.setOnClickListener(closeListener);

			int fn2 = ChartUtil.rootView.getContext().getResources()
					.getIdentifier("btnchartsettingclose", "id", ChartUtil.rootView.getContext().getPackageName());
			btnClose = (Button) settingsLayout.findViewById(fn2);
			btnClose.setOnClickListener(closeListener);

			fn2 = ChartUtil.rootView.getContext().getResources().getIdentifier("linear_close", "id",
					ChartUtil.rootView.getContext().getPackageName());
			LinearLayout btnLeft = (LinearLayout) settingsLayout.findViewById(fn2);
			btnLeft.setOnClickListener(closeListener);

			settingsPopup = new PopupWindow(settingsLayout, LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, true);
			settingsPopup.setOutsideTouchable(true);
			settingsPopup.setBackgroundDrawable(new BitmapDrawable());
			settingsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					settingsPopup = null;
				}
			});

			settingsPopup.showAtLocation(ChartUtil.rootView.getRootView(), Gravity.CENTER, 0, 0);
		}
	}

	public void clearPendingLayout() {
	}

	/**
	 * Only in normal mode: when this is not the current chart it is made current instead;
	 * otherwise the item is removed, graphs are saved and the listener told.
	 */
	public void refreshSeries(String key) {
		if (settings.getLimit() != 9999) {
			return;
		}
		boolean contextEquals = ChartUtil.chartView.equals(this);
		if (!contextEquals) {
			close();
			applyChartConfig();
			return;
		}
		removeItem(key);
		ChartUtil.savePeriodGraphs();
		if (listener != null) {
			listener.onResult(ChartUtil.EVENT_UPDATE, null);
		}
		dataState = 1;
	}

	/**
	 * Saves graphs unless in storage mode or read-only, tells the listener to update, and sends a
	 * changed event only when the encoded save data differs before and after that call.
	 */
	public void refreshStorageSetting() {
		boolean valueChanged;
		ChartBaseData chartBaseData = ChartUtil.getCurrentChart();
		if (!ChartUtil.chartEngine.settingType.equals("storageType") && !chartBaseData.readOnly) {
			ChartUtil.savePeriodGraphs();
		}
		String dump1 = ChartUtil.getEncodedSaveData(context, null);
		if (listener != null) {
			listener.onResult(ChartUtil.EVENT_UPDATE, null);
		}
		String dump2 = ChartUtil.getEncodedSaveData(context, null);

		if (!dump1.equals(dump2)) {
			valueChanged = true;
		} else {
			valueChanged = false;
		}
		if (valueChanged && listener != null) {
			listener.onResult(ChartUtil.EVENT_CHANGED, null);
		}
	}

	/**
	 * Applies one "key=value" header option; empty values are ignored and unknown keys do nothing.
	 */
	public void applyOption(String optionKey, String optionValue) {
		if (optionValue == null || optionValue.length() == 0) {
			return;
		}
		switch (TextUtil.typeOf(optionKey)) {
			case 0:
				// "E" sets full-load mode 0 with autoScroll, "A" mode 1, anything else mode 2.
				if (optionValue.equals("E")) {
					this.autoScroll = true;
					this.chartType = 0;
				} else if (optionValue.equals("A")) {
					this.chartType = 1;
				} else {
					this.chartType = 2;
				}
				chartController.priceMode = 1;
				break;
			case 1:
				chartController.setDataStep(Integer.parseInt(optionValue));
				break;
			case 2:
				if (!optionValue.equals("%d")) {
					int step = 0;
					try {
						int step2 = Integer.parseInt(optionValue);
						step = step2;
						// for period type 4, values from 100 up are hours and minutes; convert to minutes
						if (step >= 100 && 4 == chartController.getPeriodType()) {
							step = step % 100 + step / 100 * 60;
						}
					} catch (Exception e) {
					}
					chartController.setStep(step);
				}
				break;
			case 4:
				int index = optionValue.indexOf(":");
				if (index != -1) {
					optionValue = new String(optionValue.substring(index + 1));
				}
				chartController.setLabelStyle(TextUtil.parseCode(optionValue));
				break;
			case 5:
				chartController.info.referencePrice = optionValue;
				break;
			case 9:
				String[] data = optionValue.split(":");
				// The second ':' field holds "upper,lower"; a fifth field, when present, replaces
				// the reference price.
				int cIdx = data[1].indexOf(",");
				chartController.info.upperLimit = data[1].substring(0, cIdx).trim();
				chartController.info.lowerLimit = data[1].substring(cIdx + 1).trim();
				if (data.length >= 5) {
					chartController.info.referencePrice = data[4].trim();
				}
				break;
			case 10:
				if (optionValue.equals("0")) {
					this.autoScroll = false;
					break;
				} else {
					this.autoScroll = true;
					break;
				}
			case 11:
				if (new String(optionValue.substring(0, 1)).equalsIgnoreCase("x")) {
					// A leading x becomes "× " in the header text.
					optionValue = "× " + new String(optionValue.substring(1));
				}
				chartController.setHeader(optionValue);
				break;
			case 12:
				if (chartController != null) {
					chartController.info.adjustType = optionValue;
					ChartUtil.defaultIndex = optionValue;
					if (mainBlock != null) {
						int seriesCount = mainBlock.getIndicators().size();
						for (int i = 0; i < seriesCount; i++) {
							Indicator graph = mainBlock.getIndicators().get(i);
							if (graph.title.equals("일본식봉")) {
								ChartSeries series = graph.getSeries().get(0);
								// The price series label comes from the engine's division text,
								// else the adjusted-price choice.
								if (!ChartUtil.chartEngine.actionSetDivision.equals("")) {
									series.label = ChartUtil.chartEngine.actionSetDivision;
								} else if (!ChartUtil.useAdjustedPrice || !chartController.info.adjustType.equals("0")) {
									series.label = "가격";
								} else {
									series.label = "가격(수정)";
								}
								mainBlock.refresh();
								break;
							}
						}
					}
				}
				break;
			case 13:
				String[] tmp = optionValue.split("\\|");
				try {
					if (tmp.length > 0) {
						String[] tmp2 = tmp[0].split(":");
						if (tmp2.length >= 3) {
							String price = tmp2[2].replace("x", "");
							// The count of decimal places from the third field: "0.01" gives
							// |log10| = 2.
							int scaleOffset = (int) Math.abs(Math.log10(Double.parseDouble(price)));
							applyScaleOffset(10, scaleOffset);
						}
					}
				} catch (Exception e2) {
				}
				break;
			case 14:
				String[] tmp3 = optionValue.split("\\|");
				if (tmp3.length > 0) {
					String[] tmp4 = tmp3[0].split(":");
					if (tmp4.length >= 2) {
						String price2 = tmp4[0];
						if (tmp4[1].startsWith("기본거래량")) {
							try {
								int priceMode = Integer.parseInt(price2);
								chartController.priceMode = priceMode;
							} catch (Exception e3) {
							}
						}
					}
				}
				break;
			case 15:
				chartController.setDisplayCount(Integer.parseInt(optionValue));
				break;
			case 16:
				chartController.setFormat(optionValue);
				break;
		}
	}

	/**
	 * The list survives when the support view is missing, so keys are kept for a later flush.
	 */
	public void flushPendingKeys() {
		if (pendingKeys == null) {
			return;
		}
		if (pendingKeys.isEmpty()) {
			return;
		}
		ChartHub supportView = ChartUtil.getSupportView();
		if (supportView != null) {
			supportView.dispatch(pendingKeys, this);
			pendingKeys.removeAllElements();
		}
	}

	/**
	 * Clears the tool selection and hit state and hides the sub toolbar; the argument is not read.
	 */
	public void deactivate(boolean shown) {
		if (activeOverlay != null) {
			activeOverlay.selected = false;
		}
		overlayHit = false;
		if (leftPanel != null) {
			showSubToolBar(false, bottomLayoutParams);
		}
		refresh();
	}

	/**
	 * Frees the bitmap, the data, the tools and their toolbar, the table, the blocks and the cover
	 * panel. View removals are posted to the UI thread while the fields are cleared at once.
	 */
	public void releaseResources() {
		if (buffer != null) {
			buffer.recycle();
			buffer = null;
		}
		canvas = null;
		if (chartController != null) {
			chartController.release();
		}
		if (drawTools != null) {
			drawTools.removeAllElements();
			drawTools = null;
			if (leftPanel != null) {
				ChartUtil.activity.runOnUiThread(new Runnable() {
					public void run() {
						parentLayout.removeView(leftPanel);
						ChartUtil.releaseView(leftPanel);
					}
				});
				leftPanel = null;
			}
		}
		if (settings != null) {
			settings.clear2();
		}
		legendItems.removeAllElements();
		if (pendingKeys != null) {
			pendingKeys.removeAllElements();
		}
		dataParser.clear();
		changeableBlocks = null;
		if (tableView != null) {
			ChartUtil.activity.runOnUiThread(new Runnable() {
				public void run() {
					parentLayout.removeView(tableView);
				}
			});
			tableView = null;
		}
		clearSeriesLists();
		if (closeButton != null) {
			ChartUtil.activity.runOnUiThread(new Runnable() {
				public void run() {
					parentLayout.removeView(overlayLayout);
					closeButton = null;
					overlayLayout = null;
				}
			});
		}
	}

	/**
	 * Hides dragTerm's values and forgets it; invalidate requires a non-null dragTerm.
	 */
	public void detachTouchHandler(boolean invalidate) {
		if (invalidate) {
			dragTerm.invalidate();
		}
		if (dragTerm != null) {
			dragTerm.setShowValues(false);
		}
		dragTerm = null;
		refresh();
	}

	/**
	 * Lays out blocks, recomputes the axis strip in split, trimmed or reversed mode, then turns a
	 * saved bar width into a count. With a 400 px strip and width 8, 50 bars show; from 40 at dot
	 * 100 the start moves to 90, keeping the right edge at bar 140.
	 */
	public void layoutChart(boolean forceInit) {
		int width;
		Rect bounds = this.bounds;
		layoutBlocks();
		boolean split = settings.getEnabled();
		// The axis strip sits above the bottom margin, narrower by 2 dp on narrow layouts and 8 dp
		// otherwise.
		if ((split || settings.getTrimmed() || settings.getReversed())) {
			settings.setBounds(0, bounds.top + settings.leftPad, bounds.right, bounds.bottom - settings.leftPad
					- settings.topPad - settings.padding - ((int) ChartUtil.dpToPx(1.0f)));
			if (ChartUtil.narrowLayout || ChartUtil.compactLayout) {
				width = (int) ChartUtil.dpToPx(2.0f);
			} else {
				width = (int) ChartUtil.dpToPx(8.0f);
			}
			dataSet.setViewRect((settings.rightPad + ((int) ChartUtil.dpToPx(2.0f))),
					(bounds.bottom - (settings.minValue + settings.margin)), (bounds.right - (settings.bottomPad
							+ this.offsetX)) - width, (bounds.bottom - (settings.minValue + settings.margin))
							+ settings.margin);
		}
		if (dataSet != null) {
			dataSet.setRowRect(bounds.left, bounds.top, bounds.right, bounds.bottom);
		}
		if (this.scaleFactor > 0.0f && chartController.getCount() > 0) {
			int viewed = settings.getCount();
			int startIdx = settings.getDotSize();
			int ncount = (int) (dataSet.getViewRect().width() / this.scaleFactor);
			if (ncount > chartController.getCount()) {
				ncount = chartController.getCount();
			}
			if (ncount < 1) {
				ncount = 1;
			}
			int startIdx2 = startIdx - (ncount - viewed);
			if (startIdx2 < 0) {
				startIdx2 = 0;
			}
			settings.setDotSize(startIdx2);
			settings.setCount(ncount);
		}
		// Cleared so only the layout right after applyPageMode converts.
		this.scaleFactor = 0.0f;
		if (forceInit) {
			refresh();
		}
	}

	/**
	 * Flushes old keys, sets realtime codes and registers each table's fields with the support
	 * view; every field gives {byte offset, width, 0, field index} in that packet.
	 */
	public void buildSeriesBindings() {
		flushPendingKeys();
		initRealData();
		String[] regkeys;
		ChartHub support = ChartUtil.getSupportView();
		Vector<ChartRow> tables = chartController.getRows();
		if (tables == null) {
			return;
		}
		int size = tables.size();
		for (int i = 0; i < size; i++) {
			ChartRow table = tables.elementAt(i);
			regkeys = table.getKeys();
			String tr = table.getCode();
			String symbol = chartController.info.symbol;
			int[] offset = new int[6];
			int[] size2 = new int[6];
			// Codes SC0 and S31 have fixed layouts; the last field moves and narrows outside
			// period types 1 to 3.
			if (tr.equals("SC0")) {
				int offset2 = 62;
				int size3 = 7;
				if (!(1 == chartController.getPeriodType() || 2 == chartController.getPeriodType() || 3 == chartController
						.getPeriodType())) {
					offset2 = 95;
					size3 = 6;
				}
				offset[0] = 21;
				offset[1] = 34;
				offset[2] = 41;
				offset[3] = 48;
				offset[4] = 27;
				offset[5] = offset2;
				size2[0] = 6;
				size2[1] = 7;
				size2[2] = 7;
				size2[3] = 7;
				size2[4] = 7;
				size2[5] = size3;
			} else if (tr.equals("S31")) {
				int offset3 = 92;
				int size4 = 12;
				if (!(1 == chartController.getPeriodType() || 2 == chartController.getPeriodType() || 3 == chartController
						.getPeriodType())) {
					offset3 = 104;
					size4 = 8;
				}
				offset[0] = 17;
				offset[1] = 47;
				offset[2] = 56;
				offset[3] = 65;
				offset[4] = 33;
				offset[5] = offset3;
				size2[0] = 6;
				size2[1] = 9;
				size2[2] = 9;
				size2[3] = 9;
				size2[4] = 9;
				size2[5] = size4;
			}
			for (int k = 0; k < regkeys.length; k++) {
				int[] dispInfo = {offset[k], size2[k], 0, k};
				if (support != null && null != symbol) {
					support.register(tr, symbol, this, dispInfo);
					if (pendingKeys == null) {
						pendingKeys = new Vector<String>();
					}
					// Each code-symbol key is queued once.
					String key = tr + symbol;
					if (!pendingKeys.contains(key)) {
						pendingKeys.addElement(key);
					}
				}
			}
		}
	}

	/**
	 * Removes every drawing tool, disposing MeasureOverlays, then redraws and reports an update;
	 * with no tools nothing happens.
	 */
	public void clearIndicators() {
		if (drawTools != null) {
			for (int i = 0; i < drawTools.size(); i++) {
				BaseTool frame = drawTools.get(i);
				if (frame instanceof MeasureOverlay) {
					((MeasureOverlay) frame).dispose();
				}
			}
			drawTools.removeAllElements();
			drawTools = null;
			if (leftPanel != null) {
				showSubToolBar(false, bottomLayoutParams);
			}
			refresh();
			if (listener != null) {
				listener.onResult(ChartUtil.EVENT_UPDATE, null);
			}
			dataState = 1;
		}
	}

	/**
	 * Releases and drops every visible and hidden block and clears names.
	 */
	public void clearSeriesLists() {
		for (int i = 0; i < blocks.size(); i++) {
			ChartHost block = blocks.elementAt(i);
			block.release();
		}
		blocks.removeAllElements();
		if (hiddenBlocks != null) {
			for (int j = 0; j < hiddenBlocks.size(); j++) {
				hiddenBlocks.elementAt(j).release();
			}
			hiddenBlocks.removeAllElements();
		}
		if (names != null) {
			names.removeAllElements();
		}
	}

    /**
     * Draws the blocks in one of four layouts: frames only when there is no data, a type-2 block
     * alone, stacked blocks with borders and one time axis, or honeycomb's plain drawing. Nothing
     * is drawn before initHelper or the first block.
     */
    public void drawChart(Canvas canvas) {
        if (dataSet == null || blocks == null) {
            return;
        }

        // Light-theme colours, replaced below for the dark theme (kind 0).
        int[] borderColor = new int[]{237, 239, 242};
        int[] timeBackground = new int[]{242, 242, 242};
        int[] boxBackground = new int[]{214, 214, 214};

        int kind = settings.getKind();
        int i = 0;
        // dark theme colors
        if (kind == 0) {
            borderColor[0] = 59;
            borderColor[1] = 59;
            borderColor[2] = 59;
            timeBackground[0] = 47;
            timeBackground[1] = 47;
            timeBackground[2] = 47;
            boxBackground[0] = 66;
            boxBackground[1] = 65;
            boxBackground[2] = 70;
        }
        ChartHost block;
        int blockCount = blocks.size();

        // Log scale draws only the first block.
        if (settings.logScale) {
            blockCount = 1;
        }
        // These modes draw every block's base before the rest.
        if ((settings.honeycomb || settings.logScale)) {
            for (int j = 0; j < blockCount; j++) {
                block = blocks.elementAt(j);
                block.getBlockRect();
                block.drawBase(canvas);
            }
        }
        if (chartController.getCount() < 1 && !settings.tooltips) {
            // no data yet: only the block frames are drawn
            if (!ChartUtil.deviceType.equals("honeycomb")) {
                if (!settings.expanded && !settings.pulsing && !settings.mirrored) {
                    for (; i < blockCount; i++) {
                        block = blocks.elementAt(i);
                        Rect blockRect = block.getBlockRect();
                        block.drawBase(canvas);
                        // The first block also paints the scale side and the time strip.
                        if (i == 0) {
                            settings.drawRect(canvas, blockRect.right, blockRect.top, bounds.width() - blockRect.right, bounds.height(), borderColor, 1f);
                            settings.drawRect(canvas, bounds.left, bounds.bottom - (settings.margin - ChartUtil.dpToPx(1)), blockRect.right,
                                    settings.margin, timeBackground, 1f);
                        }
                        settings.drawSegment(canvas, blockRect.left, bounds.top + 1, bounds.right, bounds.top + 1, boxBackground, 1);
                        settings.drawSegment(canvas, blockRect.left, blockRect.top + 1, bounds.right, blockRect.top + 1, boxBackground, 1);
                        settings.drawSegment(canvas, blockRect.right, blockRect.top, blockRect.right, bounds.bottom, boxBackground, 1);
                    }
                } else {
                    for (; i < blockCount; i++) {
                        block = blocks.elementAt(i);
                        Rect blockRect = block.getBlockRect();
                        settings.drawRect(canvas, blockRect.left, blockRect.top, blockRect.width(), blockRect.height(), ThemeColors.white, 1);
                        block.drawBase(canvas);
                    }
                }
            } else {
                for (; i < blockCount; i++) {
                    blocks.elementAt(i).drawBase(canvas);
                }
            }
        } else {
            if (!ChartUtil.deviceType.equals("honeycomb")) {
                // A type-2 block is drawn alone with its frame, then the method returns.
                block = findBlockById(2);
                Rect topRect;

                if (block != null) {
                    topRect = block.getBlockRect();
                    settings.drawRect(canvas, topRect.right, topRect.top, bounds.width() - topRect.right, bounds.height(), borderColor, 1f);
                    settings.drawRect(canvas, bounds.left, bounds.bottom - (settings.margin - ChartUtil.dpToPx(1)), topRect.right,
                            settings.margin, timeBackground, 1f);
                    block.drawContent(canvas);
                    drawItemLabel(canvas, block);
                    settings.setRawStrokeWidth(ChartUtil.dpToPx(1));
                    settings.drawSegment(canvas, topRect.left, bounds.top + 1, bounds.right, bounds.top + 1, boxBackground, 1);
                    settings.drawSegment(canvas, topRect.left, topRect.top + 1, bounds.right, topRect.top + 1, boxBackground, 1);
                    settings.drawSegment(canvas, topRect.right, topRect.top, topRect.right, bounds.bottom, boxBackground, 1);
                    settings.drawSegment(canvas, bounds.right - 1, bounds.top + 1, bounds.right - 1, bounds.bottom, boxBackground, 1);
                    settings.setStrokeWidth2(1);
                    return;
                }

                // Plain stacked mode: scale side by the first block's scale position, every
                // block's content and scale, then the time axis, borders and the main axis on top.
                if (!settings.expanded && !settings.pulsing && !settings.mirrored) {
                    block = blocks.elementAt(0);
                    final Rect block3 = block.getBlockRect();
                    if (settings.tooltips && ChartUtil.chartEngine.bottomFrameVisible) {
                        int endY = block3.bottom + (int) ChartUtil.dpToPx(7);
                        settings.drawSegment(canvas, block3.left, endY, bounds.right, endY, boxBackground, 1f);
                        settings.drawSegment(canvas, block3.right, block3.top, block3.right, endY, boxBackground, 1f);
                        block.setHighlighted(true);
                    }
                    if (!settings.rotated)
                    if (block.getScalePosition() == 0) {
                        settings.drawRect(canvas, bounds.left, block3.top, block3.left, bounds.height(), borderColor, 1f);
                        settings.drawRect(canvas, block3.left, bounds.bottom - (settings.margin - ChartUtil.dpToPx(1)), block3.right,
                                settings.margin, timeBackground, 1f);
                    } else {
                        settings.drawRect(canvas, block3.right, block3.top, bounds.width() - block3.right, bounds.height(), borderColor, 1f);
                        settings.drawRect(canvas, bounds.left, bounds.bottom - (settings.margin - ChartUtil.dpToPx(1)), block3.right,
                                settings.margin, timeBackground, 1f);
                    }

                    for (int j = 0; j < blockCount; j++) {
                        block = blocks.elementAt(j);
                        block.drawContent(canvas);
                        block.drawScale(canvas);
                    }
                    // block now holds the last block drawn, used for the range marker.
                    drawItemLabel(canvas, block);
                    settings.setRawStrokeWidth(ChartUtil.dpToPx(1));

                    if (!settings.rotated && !settings.snapping)
                        if (block.getScalePosition() == 0) {
                            settings.drawSegment(canvas, bounds.left, bounds.top + 1, block3.right, bounds.top + 1, boxBackground, 1);
                            settings.drawSegment(canvas, bounds.left, block3.top + 1, block3.left, block3.top + 1, boxBackground, 1);
                            settings.drawSegment(canvas, block3.left, block3.top, block3.left, bounds.bottom, boxBackground, 1);
                            settings.drawSegment(canvas, bounds.right - 1, bounds.top + 1, bounds.right - 1, bounds.bottom, boxBackground, 1);
                        } else {
                            if (ChartUtil.getCurrentChart().hasRightScale()) {
                                settings.drawSegment(canvas, block3.left, bounds.top + 1, bounds.right, bounds.top + 1, boxBackground, 1);
                                settings.drawSegment(canvas, block3.left, block3.top + 1, bounds.right, block3.top + 1, boxBackground, 1);
                                settings.drawSegment(canvas, bounds.right - 1, bounds.top + 1, bounds.right - 1, bounds.bottom, boxBackground, 1);
                                settings.drawSegment(canvas, block3.right, block3.top, block3.right, bounds.bottom, boxBackground, 1);
                            }
                        }

                    settings.setStrokeWidth2(1);

                    mainBlock.getAxes()[0].draw(canvas);
                    return;
                }

                // Expanded, pulsing and mirrored modes give each block a white panel and borders
                // by scale position.
                for (int j = 0; j < blockCount; j++) {
                    ChartHost item = blocks.elementAt(j);
                    Rect itemRect = item.getBlockRect();
                    settings.drawRect(canvas, itemRect.left, itemRect.top, itemRect.width(), itemRect.height(), ThemeColors.white, 1);
                    settings.setRawStrokeWidth(ChartUtil.dpToPx(1));
                    if (item.getScalePosition() == 0) {
                        settings.drawSegment(canvas, bounds.left, itemRect.bottom, bounds.right, itemRect.bottom, boxBackground, 1);
                        settings.drawSegment(canvas, itemRect.left, itemRect.top, itemRect.left, itemRect.bottom, boxBackground, 1);
                    } else if (item.getScalePosition() == 2) {
                        settings.drawSegment(canvas, bounds.left, itemRect.bottom, bounds.right, itemRect.bottom, boxBackground, 1);
                        settings.drawSegment(canvas, itemRect.left, itemRect.top, itemRect.left, itemRect.bottom, boxBackground, 1);
                        settings.drawSegment(canvas, itemRect.left, itemRect.bottom, bounds.right, itemRect.bottom, boxBackground, 1);
                        settings.drawSegment(canvas, itemRect.right, itemRect.top, itemRect.right, itemRect.bottom, boxBackground, 1);
                    } else {
                        settings.drawSegment(canvas, itemRect.left, itemRect.bottom, bounds.right, itemRect.bottom, boxBackground, 1);
                        settings.drawSegment(canvas, itemRect.right, itemRect.top, itemRect.right, itemRect.bottom, boxBackground, 1);
                    }
                    settings.setStrokeWidth2(1);
                }
                if (blocks.size() <= 0) return;
                for (int j = 0; j < blockCount; j++) {
                    blocks.elementAt(j).drawContent(canvas);
                }
                block = blocks.elementAt(0);
            } else {
                // Honeycomb draws the type-2 block alone, else every block.
                block = findBlockById(2);
                if (block != null) {
                    block.drawContent(canvas);
                } else {
                    while (i < blockCount) {
                        ChartHost block2 = blocks.elementAt(i);
                        block2.drawContent(canvas);
                        i++;
                    }
                }
            }
            drawItemLabel(canvas, block);
        }
    }

    /**
     * Removes the named item: the indicator from every block, then a block of that name and its
     * names entry, then refills the last slot from hiddenBlocks, and relays out. The price block
     * is never removed.
     */
    public void removeItem(String name) {
        if (name == null) {
            return;
        }
        // A trend leaves the blocks it was drawn in (the price block, the volume block).
        for (int i = 0; blocks != null && i < blocks.size(); i++) {
            blocks.elementAt(i).removeIndicator(name);
        }
        for (int i = 0; hiddenBlocks != null && i < hiddenBlocks.size(); i++) {
            hiddenBlocks.elementAt(i).removeIndicator(name);
        }
        if (blocks != null) {
            int blockCount = blocks.size();
            boolean matched = false;
            for (int i = 0; i < blocks.size(); i++) {
                ChartHost block = blocks.elementAt(i);
                if (block.getName().equals(name)) {
                    if (block.isPriceBlock()) {
                        ChartUtil.showToast(context, "가격차트 영역은 삭제될 수 없습니다");
                        continue;
                    }
                    matched = true;
                    block.release();
                    blocks.removeElementAt(i);
                    // Remembers where the block was removed.
                    blockCount = i;
                    break;
                }
            }
            if (names != null) {
                for (int i = 0; i < names.size(); i++) {
                    if (names.get(i).equals(name)) {
                        names.remove(i);
                        break;
                    }
                }
            }

            // After a removal the last hidden block returns; if the removed block sat before
            // blockStart, the current last block first leaves the cycling names.
            if (hiddenBlocks != null && hiddenBlocks.size() > 0) {
                if (matched) {
                    if (hiddenBlocks.size() > 0) {
                        if (blockCount < blockStart) {
                            ChartHost block = blocks.get(blocks.size() - 1);
                            block.setPosition(0, 0);
                            for (int i = 0; i < names.size(); i++) {
                                if (names.get(i).equals(block.getName())) {
                                    names.remove(i);
                                    break;
                                }
                            }
                        }
                        // bring back the last hidden block
                        ChartHost block = hiddenBlocks.get(hiddenBlocks.size() - 1);
                        hiddenBlocks.remove(block);
                        block.setHighlighted(false);
                        block.refresh();
                        if (blockEnd > 0) {
                            blockEnd--;
                        }
                        addBlock(block);
                        setPivotState(pivotEnabled);
                    }
                } else {
                    for (int i = 0; i < hiddenBlocks.size(); i++) {
                        if (hiddenBlocks.get(i).getName().equals(name)) {
                            hiddenBlocks.remove(i);
                        }
                    }
                    ChartHost block = blocks.get(blocks.size() - 1);
                    if (hiddenBlocks.size() > 0) {
                        selectBlockByName();
                    } else {
                        ChartHost block1 = blocks.get(blocks.size() - 1);
                        block1.setPosition(0, 0);
                    }
                }

            }
        }
        layoutChart(true);
        // Below full, names are no longer needed.
        if (blocks.size() < blockStart + 1) {
            names.removeAllElements();
        }
        for (int i = 0; i < blocks.size(); i++) {
            ChartHost block = blocks.elementAt(i);
            block.setIndex(i);
            if (i == blocks.size() - 1) {
                // A full row with nothing hidden leaves the last block as the only name.
                if (blocks.size() == blockStart + 1 && hiddenBlocks.size() == 0) {
                    names.removeAllElements();
                    names.add(block.getName());
                    block.setPosition(0, 0);
                    blockEnd = 0;
                }
            }
        }
    }

    /**
     * Removes the honeycomb or log-scale tooltip, clears the data and redraws.
     */
    public void release() {
        if ((settings.honeycomb || settings.logScale) && tableView != null) {
            ChartUtil.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    parentLayout.removeView(tableView);
                }
            });
            tableView = null;
        }
        if (chartController != null) {
            chartController.clear();
        }
        refresh();
    }

    /**
     * Draws all layers into buffer and copies it to the screen canvas; the buffer is created here
     * when resize has not made one.
     */
    public void renderChart(Canvas canvas) {
        ChartUtil.chartBounds = bounds;
        // everything is drawn into an off-screen buffer first
        if (buffer == null) {
            buffer = Bitmap.createBitmap(bounds.right, bounds.bottom, Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(buffer);
        }
        // While dragging, values follow the crosshair; otherwise only a view of the current
        // chart's class updates them.
        if (dragging) {
            if (analysisOn || settings.sorted) updateTermValues();
        } else {
            if (analysisOn || settings.sorted) {
                try {
                    if (getClass().equals(ChartUtil.chartView.getClass())) {
                        updateTermValues();
                    }
                } catch (Exception exception) {
                }
            }
        }
        drawBackground(this.canvas);
        drawLayers(this.canvas);
        if (dragging) {
            if (action.equals("drawAnalTool_MouseDrag")) drawInteraction(this.canvas);
            else if (action.equals("drawAnalTool_MouseMove") && (analysisOn || settings.sorted)) drawCrosshair(this.canvas);
        } else {
            if (analysisOn || settings.sorted) {
                if (ChartUtil.chartView != null && getClass().equals(ChartUtil.chartView.getClass())) {
                    // (-1, -1) means unset and starts the crosshair at the centre.
                    if (lastPoint.x == -1 && lastPoint.y == -1) {
                        lastPoint = new Point(parentLayout.getWidth() / 2, parentLayout.getHeight() / 2);
                    }
                    drawCrosshair(this.canvas);
                }
            }
        }
        columnCount++;
        // Marker mode draws the marker at the selected bar.
        if (settings.gap == ChartUtil.markerMode) {
            int cursorIndex = (int) dataSet.indexToX(chartController.selectedIndex);
            drawUpMarkers(this.canvas, cursorIndex, 0, settings.getBounds());
        }

        if (settings.honeycomb || settings.logScale) {
            // These modes keep the crosshair on after the first frame.
            settings.sorted = true;
        }
        canvas.drawBitmap(buffer, 0, 0, null);
    }

    /**
     * Adds an indicator without duplicate checks: "거래량이동평균" to blocks named "거래량", anything else
     * to the main block.
     */
    public void setItemData(String itemName) {
        if (itemName.equals("거래량이동평균")) {
            if (blocks != null) {
                blocks.size();
                for (int i = 0; i < blocks.size(); i++) {
                    ChartHost block = blocks.elementAt(i);
                    if (block.getName().equals("거래량")) {
                        block.addIndicator(itemName);
                        block.refresh();
                        refresh();
                    }
                }
            }
            return;
        }
        if (mainBlock != null) {
            itemName.equals("BaseMarket");

            mainBlock.addIndicator(itemName);
            mainBlock.refresh();
            refresh();
        }
    }

    @Override
    public void onPointsChanged(ChartEvent event) {
        if (settings.getFrozen()) {
            setScrollBar(100003);
        } else {
            int status = chartController.getState();
            // In state 4 only event kind 3 resets the scroll bar; state 5 always does.
            if (status == 4 ? event.getKind() == 3 : status == 5) {
                setScrollBar(100001);
            }
        }
        int i;
        for (i = 0; i < blocks.size(); i++) {
            ChartHost block = blocks.elementAt(i);
            block.refresh();
        }
        refresh();
    }

    @Override
    public void onStyleChanged(ChartEvent event) {
    }

    /**
     * Deletes the selected tool and reports it, except when the first block is named "Multi".
     */
    public void clearTool() {
        if (activeOverlay != null) {
            if (blocks.elementAt(0).getName().equals("Multi")) {
                return;
            }
            if (activeOverlay instanceof MeasureOverlay) {
                ((MeasureOverlay) activeOverlay).dispose();
            }
            drawTools.removeElement(activeOverlay);
            activeOverlay = null;
            if (leftPanel != null) showSubToolBar(false, bottomLayoutParams);
            refresh();
            if (listener != null) {
                listener.onResult(ChartUtil.toolCleared, null);
            }
            dataState = 1;
        }
    }

    /**
     * Removes the item, then clears every block's highlight.
     */
    public void removeItemAndReset(String itemName) {

        removeItem(itemName);
        for (int i = 0; i < blocks.size(); i++) {
            ChartHost block = blocks.get(i);
            block.setHighlighted(false);
        }
    }

    /**
     * Draws the time axis, then the visible-range marker under it. Scale 5, 200 bars, count 50 and
     * dot 100 give widths 1000, 250 and offset 500, so the marker starts 125 px in and is 62.5 px
     * wide.
     */
    public void drawItemLabel(Canvas canvas, ChartHost block) {

        dataSet.draw(canvas);
        if (settings.tooltips) return;
        Rect r = block.getBlockRect();


        // Nothing past the data end.
        if (settings.getDotSize() + settings.getCount() > chartController.getCount()) {
            return;
        }

        int l = r.left;
        float l1 = l;
        float r1 = l + r.width();

        int totalDataNumber = (int) (settings.getScale() * chartController.getCount());


        int visibleWidth = (int) (settings.getScale() * settings.getCount());
        int startOffset = (int) (settings.getScale() * settings.getDotSize());

        if (visibleWidth == 0) return;

        float dataSetWidth = visibleWidth / (float) totalDataNumber;

        // position and width of the visible range marker
        float l2 = block.getPlotArea().left + startOffset * dataSetWidth;

        float top = dataSet.getViewRect().top - (int) ChartUtil.dpToPx(3);
        float w = visibleWidth * (dataSetWidth);
        float h = (int) ChartUtil.dpToPx(3);

        if (settings.snapping || settings.tooltips || settings.pulsing || settings.mirrored) {
            return;
        }
        if (settings.getKind() == 1) {
            int[] rectBorder = new int[]{255, 255, 255};
            settings.drawRect(canvas, l, top, r.width(), h, rectBorder, 1f);
            settings.drawRect(canvas, l2, top, w, h, ThemeColors.gray, 1f);
            ChartUtil.dpToPx(6);

            settings.setRawStrokeWidth((int) ChartUtil.dpToPx(1));

            int[] borderColor = new int[]{203, 203, 203};
            settings.drawSegment(canvas, l1, top + h + (int) ChartUtil.dpToPx(1), r1, top + h + (int) ChartUtil.dpToPx(1), borderColor, 1);
            settings.setStrokeWidth2(1);
        } else {

            int[] rectBorder = new int[]{0, 0, 0};
            settings.drawRect(canvas, l, top, r.width(), h, rectBorder, 1f);
            int[] colorData = new int[]{109, 120, 138};
            settings.drawRect(canvas, l2, top, w, h, colorData, 1f);
            ChartUtil.dpToPx(6);
            settings.setRawStrokeWidth((int) ChartUtil.dpToPx(1));
            int[] borderColor = new int[]{51, 51, 51};
            settings.drawSegment(canvas, l1, top + h + (int) ChartUtil.dpToPx(1), r1, top + h + (int) ChartUtil.dpToPx(1), borderColor, 1);
            settings.setStrokeWidth2(1);
        }
    }

    /**
     * Reapplies grid and log states, then invalidates on the UI thread, so it may be called from
     * any thread.
     */
    public void refresh() {
        updateGapRevision();
        applyPivotSelection();
        if (ChartUtil.isMultiChart) {
            ChartUtil.activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    invalidate();
                }
            });
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        }
    }

    /**
     * Alternating zoom: shows fewer bars (count / 1.5, at least 20) until the floor, then more
     * (count * 1.5 up to the total). Once clamped at 20 it alternates 20 and 30. With 20 bars or
     * fewer, all show.
     */
    public int getExReViewNum() {
        int n = 0;
        int l = settings.getCount();
        int m = chartController.getCount();
        if (m <= 20) {
            return m;
        }
        if (autoScroll2) {
            if (l == 20) {
                return 30;
            } else {
                return 20;
            }
        }
        if (blockIndex == 1) {
            if (l < m) {
                int k = (int) (l * 1.5f);
                if (k > m) {
                    return m;
                }
                return k;
            } else {
                blockIndex = 0;
                n = getExReViewNum();
            }
        } else {
            if (l >= 20) {
                int k = (int) (l / 1.5f);
                if (k < 20) {
                    k = 20;
                    autoScroll2 = true;
                    blockIndex = 1;
                }
                return k;
            }
            blockIndex = 1;

            n = getExReViewNum();
        }
        return n;
    }

    /**
     * One zoom step: direction 1 gives count * 1.5 capped at the total, anything else count / 1.5
     * at least 20. Count 60 gives 90 or 40.
     */
    public int getReViewNum(int direction) {
        blockIndex = 0;
        autoScroll2 = false;
        int l = settings.getCount();
        int m = chartController.getCount();
        int r = 0;
        if (m <= 20) {
            return m;
        }
        if (direction == 1) {
            int n = (int) (l * 1.5f);
            if (n > m) {
                r = m;
            } else {
                r = n;
            }
        } else {
            r = (int) (l / 1.5f);
            if (r < 20) {
                r = 20;
                autoScroll2 = true;
            }
        }
        return r;
    }

    /**
     * Config strings for every indicator of visible blocks, then graphs, then hidden blocks.
     */
    public Vector<String> getGraphConfigList() {
        Vector<String> configList = new Vector<String>();
        int size = blocks.size();

        for (int i = 0; i < blocks.size(); i++) {
            ChartHost dataBlock = blocks.elementAt(i);
            for (int j = 0; j < dataBlock.getIndicators().size(); j++)
                configList.addElement(buildSeriesKey(dataBlock.getIndicators().elementAt(j), true));
        }
        size = graphs.size();
        for (int i = 0; i < size; i++) {
            Indicator indicator = graphs.get(i);
            String config = buildSeriesKey(indicator, false);
            configList.addElement(config);
        }

        if (hiddenBlocks != null) {
            for (int i = 0; i < hiddenBlocks.size(); i++) {
                ChartHost dataBlock = hiddenBlocks.get(i);
                for (int j = 0; j < dataBlock.getIndicators().size(); j++) {
                    Indicator indicator = dataBlock.getIndicators().elementAt(j);
                    String config = indicator.title + "{" + buildGraphKey(indicator) + "}";
                    configList.addElement(config);
                }
            }
        }
        return configList;
    }

    // Serializes the parameters and series colors of an indicator into a "="-separated key
    public String buildGraphKey(Indicator indicator) {
        String configKey = "";
        if (indicator.params == null) {
            if (indicator.title.equals("거래량")) {
                ChartSeries series = indicator.getSeries().get(0);

                int[] rgbArray = series.getColors();
                int[] upFillArray = series.getFillColors();
                int[] downFillArray = series.getPointColors();

                configKey += settings.getPrecision() + "=";

                configKey += rgbArray[0] + "=";
                configKey += rgbArray[1] + "=";
                configKey += rgbArray[2] + "=";

                configKey += upFillArray[0] + "=";
                configKey += upFillArray[1] + "=";
                configKey += upFillArray[2] + "=";

                configKey += downFillArray[0] + "=";
                configKey += downFillArray[1] + "=";
                configKey += downFillArray[2] + "=";
            }
            return configKey;
        }

        for (int i = 0; i < indicator.params.length; i++) {
            configKey += indicator.params[i] + "=";
        }

        if (indicator.title.equals("매물대")) {
            ChartSeries series = indicator.getSeries().get(0);

            int[] rgbColor = series.getColors();
            configKey = configKey + series.getBarOffset() + "=";
            configKey += rgbColor[0] + "=";
            configKey += rgbColor[1] + "=";
            configKey += rgbColor[2] + "=";

            configKey += (series.isActive() ? "1" : "0") + "=";

            int[] fillRGBColors = series.getPointColors();
            configKey = configKey + series.getBarOffset() + "=";
            configKey += fillRGBColors[0] + "=";
            configKey += fillRGBColors[1] + "=";
            configKey += fillRGBColors[2] + "=";

            configKey += (series.isActive() ? "1" : "0") + "=";

            int[] upFillRGBList = series.getFillColors();
            configKey = configKey + series.getBarOffset() + "=";
            configKey += upFillRGBList[0] + "=";
            configKey += upFillRGBList[1] + "=";
            configKey += upFillRGBList[2] + "=";

            configKey += (series.isActive() ? "1" : "0") + "=";
        } else {
            for (int i = 0; i < indicator.getSeries().size(); i++) {
                ChartSeries series = indicator.getSeries().get(i);

                int[] rgbColorArray1 = series.getColors();

                configKey = configKey + series.getBarOffset() + "=";
                configKey += rgbColorArray1[0] + "=";
                configKey += rgbColorArray1[1] + "=";
                configKey += rgbColorArray1[2] + "=";
                configKey += (series.isActive() ? "1" : "0") + "=";
            }
        }

        if (indicator.title.indexOf("이동평균") != -1) {
            configKey = configKey + settings.getDigits() + "=" + settings.getStepCount() + "=";
        }

        return configKey;
    }

    // Moves the divider between the dragged block and the block below it
    public void dragDivider(Point p) {
        ChartHost hostBelow = null;
        try {
            hostBelow = blocks.elementAt(dragBlock.getIndex() + 1);
        } catch (Exception e) {
            return;
        }

        // The divider must stay strictly inside the upper block's top and the lower block's
        // bottom.
        if (p.y <= dragBlock.getTop() || p.y >= hostBelow.getBottom()) {
            return;
        }

        // Upper 100..300 and lower 300..500 with p.y 250 become 100..250 and 250..500.
        dragBlock.setVerticalBounds(dragBlock.getTop(), p.y - dragBlock.getTop());
        hostBelow.setVerticalBounds(p.y, hostBelow.getTop() + hostBelow.getHeight() - p.y);

        ViewGroup.MarginLayoutParams parms = (ViewGroup.MarginLayoutParams) getLayoutParams();
        int blockRight = parms.leftMargin + bounds.right + (int) ChartUtil.dpToPx(2.0F);
        // When the lower block is the last one, hidden blocks take the same rows.
        if (hostBelow.getIndex() >= blocks.size() - 1 && hiddenBlocks != null) {
            for (int i = 0; i < hiddenBlocks.size(); i++) {
                ChartHost dataBlock = hiddenBlocks.get(i);
                dataBlock.setVerticalBounds(p.y, hostBelow.getTop() + hostBelow.getHeight() - p.y);
                int blockY = parms.topMargin + dataBlock.getPlotArea().top;
                dataBlock.setPosition(blockRight, blockY);
                dataBlock.setLabelAt(blockRight, blockY, dataBlock.getName());
            }
        }

        if (settings.mirrored == false) {
            int z = parms.topMargin + hostBelow.getPlotArea().top;
            hostBelow.setPosition(blockRight, z);
            hostBelow.setLabelAt(blockRight, z, hostBelow.getName());
        }
    }

    /**
     * First main-block indicator whose title contains "이동평균", or null.
     */
    public Indicator getAverageGraph() {
        if (mainBlock == null) {
            return null;
        }

        Vector<Indicator> graphSet = mainBlock.getIndicators();
        for (int k = 0; k < graphSet.size(); k++) {
            Indicator g = graphSet.elementAt(k);
            String title = g.getTitle();
            if (title.indexOf("이동평균") != -1) {
                return g;
            }
        }
        return null;
    }

    public Vector<ChartHost> getBlocks() {
        return blocks;
    }

    /**
     * Height without time axis and minimum, split over k + 1 rows.
     */
    public int computeBlockHeight(int k) {
        int i = getHeight() - (settings.margin + settings.minValue);
        return i / (k + 1);
    }

    // Swaps the two blocks held in changeableBlocks and lays out the blocks between them again
    public ChartHost[] getChangableBlocks() {
        ChartHost[] hosts = null;
        int firstBlockIdx;
        int secondBlockIdx;
        try {
            // Refused when either block is the last visible one while hidden blocks exist.
            if (hiddenBlocks != null && hiddenBlocks.size() > 0) {
                if (blocks != null && blocks.size() > 0
                        && (blocks.lastElement().equals(changeableBlocks[0]) || blocks.lastElement().equals(changeableBlocks[1]))) {
                    return null;
                }
            }

            // Moving down: the first block is reinserted at the second's index and the blocks
            // above are restacked upward.
            if (changeableBlocks[0].getIndex() < changeableBlocks[1].getIndex()) {
                firstBlockIdx = changeableBlocks[0].getIndex();
                secondBlockIdx = changeableBlocks[1].getIndex();
                int blockPos = secondBlockIdx + 1;

                blocks.remove(firstBlockIdx);
                blocks.insertElementAt(changeableBlocks[0], secondBlockIdx);

                ChartHost dataBlock1 = changeableBlocks[0];
                ChartHost dataBlock2 = changeableBlocks[1];
                if (blockPos >= blocks.size()) {
                    dataBlock1.setBounds(dataBlock1.getLeft(), dataBlock2.getBottom() - dataBlock1.getHeight(), dataBlock1.getRight(), dataBlock2.getBottom() - dataBlock1.getHeight() + dataBlock1.getHeight(), true);

                    for (int i = secondBlockIdx - 1; i >= 0; i--) {
                        ChartHost dataBlock3 = blocks.get(i);
                        ChartHost dataBlock4 = blocks.get(i + 1);
                        dataBlock3.setBounds(dataBlock3.getLeft(), dataBlock4.getTop() - dataBlock3.getHeight(),
                                dataBlock3.getRight(), dataBlock4.getTop() - dataBlock3.getHeight() + dataBlock3.getHeight(), true);
                    }
                } else {

                    ChartHost dataBlock3 = blocks.get(blockPos);

                    int y1 = dataBlock3.getTop() - dataBlock1.getHeight();
                    int y2 = dataBlock3.getTop() - dataBlock1.getHeight() + dataBlock1.getHeight();

                    dataBlock1.setBounds(dataBlock1.getLeft(), y1, dataBlock1.getRight(), y2, true);
                    for (int i = secondBlockIdx; i >= 0; i--) {
                        ChartHost dataBlock4 = blocks.get(i);
                        ChartHost dataBlock5 = blocks.get(i + 1);
                        int y4 = dataBlock5.getTop() - dataBlock4.getHeight();
                        int y5 = dataBlock5.getTop() - dataBlock4.getHeight() + dataBlock4.getHeight();
                        dataBlock4.setBounds(dataBlock4.getLeft(), y4, dataBlock4.getRight(), y5, true);
                    }
                }
            } else {
                // Moving up: the first block takes the second's top and later blocks restack
                // downward.
                firstBlockIdx = changeableBlocks[1].getIndex();
                secondBlockIdx = changeableBlocks[0].getIndex();

                blocks.remove(secondBlockIdx);
                blocks.insertElementAt(changeableBlocks[0], firstBlockIdx);

                ChartHost dataBlock2 = changeableBlocks[0];
                ChartHost dataBlock3 = changeableBlocks[1];
                dataBlock2.setBounds(dataBlock2.getLeft(), dataBlock3.getTop(), dataBlock2.getRight(), dataBlock3.getTop() + dataBlock2.getHeight(), true);
                for (int i = dataBlock3.getIndex() + 1; i < blocks.size(); i++) {
                    ChartHost dataBlock4 = blocks.get(i);
                    ChartHost dataBlock5 = blocks.get(i - 1);
                    dataBlock4.setBounds(dataBlock4.getLeft(), dataBlock5.getBottom(),
                            dataBlock4.getRight(), dataBlock5.getBottom() + dataBlock4.getHeight(), true);
                }
            }
        } catch (Exception e) {
            // Any failure returns null, so relayoutFixed skips layout.
            return hosts;
        }

        for (int i = 0; i < blocks.size(); i++) {
            ChartHost bk = blocks.elementAt(i);
            bk.setIndex(i);

            if (i == blocks.size() - 1 && secondBlockIdx == blockStart && hiddenBlocks.size() == 0) {
                names.removeAllElements();
                names.add(bk.getName());

                bk.setPosition(0, 0);
                blockEnd = 0;
            }
        }

        // Only null-ness matters to the caller; the entries stay null.
        hosts = new ChartHost[secondBlockIdx - firstBlockIdx + 1];
        return hosts;
    }

    public String getCurrDateType_fromInput() {
        return currDateType;
    }

    public int getDateType() {
        return chartController.getPeriodType();
    }

    public int getStyle() {
        return dataCount;
    }

    /**
     * Resets the scroll bar and redraws every block.
     */
    public void refreshChart() {
        setScrollBar(settings.getFrozen() ? 100003 : 100000);

        try {
            refreshSeries();
            ChartUtil.getCurrentChart().setCountText("");
        } catch (ArrayIndexOutOfBoundsException e) {

        }
        refresh();
    }

    /**
     * Steps the scroll and redraws every block.
     */
    @Override
    public void onRedraw(ChartEvent event) {
        setScrollBar(100001);
        for (int i = 0; i < blocks.size(); i++) {
            blocks.elementAt(i).refresh();
        }
        refresh();
    }

    /**
     * First visible block whose rectangle holds the point.
     */
    public ChartHost findBlockAt(Point point) {
        for (int i = 0; i < blocks.size(); i++) {
            ChartHost block = blocks.elementAt(i);
            if (block.getBlockRect().contains(point.x, point.y)) {
                return block;
            }
        }
        return null;
    }

    public void rebuild() {
        layoutBlocks();
        refresh();
    }

    public void clearPendingEvents() {
        Vector<BaseTool> eventListeners = this.eventListeners;
        if (eventListeners != null) {
            eventListeners.removeAllElements();
        }
    }

    public Indicator findGraphByName(String name) {
        ChartHost block;
        Vector<Indicator> set;
        Indicator indicator;
        int seriesNum;
        for (int i = 0; i < blocks.size(); i++) {
            block = blocks.elementAt(i);
            set = block.getIndicators();
            for (int j = 0; j < set.size(); j++) {
                indicator = set.elementAt(j);
                if (indicator.getTitle().equals(name)) {
                    return indicator;
                }
            }
        }

        if (hiddenBlocks != null) {
            for (int i = 0; i < hiddenBlocks.size(); i++) {
                block = hiddenBlocks.get(i);
                seriesNum = block.getIndicators().size();
                for (int j = 0; j < seriesNum; j++) {
                    indicator = block.getIndicators().get(j);
                    if (indicator.title.equals(name)) {
                        return indicator;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Registers the six realtime fields of this symbol, or of ChartUtil.symbolCode when empty.
     */
    public void initRealData() {
        String code = chartController.info.symbol;
        if (code.equals("")) {
            code = ChartUtil.symbolCode;
        }
        setUseRealData(new String[]{code, "date", "", code, "open", "", code, "high", "", code, "low", "", code, "close", "", code,
                "volume", ""});
    }

    /**
     * Visible indicator titles plus hidden block names.
     */
    public Vector<String> getGraphList() {
        Vector<String> graphList = new Vector<String>();

        for (int i = 0; i < blocks.size(); i++) {
            ChartHost dataBlock = blocks.elementAt(i);
            for (int j = 0; j < dataBlock.getIndicators().size(); j++)
                graphList.addElement(dataBlock.getIndicators().elementAt(j).getTitle());
        }

        if (hiddenBlocks != null) {
            for (int i = 0; i < hiddenBlocks.size(); i++) {
                graphList.addElement(hiddenBlocks.get(i).getName());
            }
        }
        return graphList;
    }

    public void pauseController() {
        ChartData controller = chartController;
        if (controller != null) {
            controller.pause();
        }
    }

    public int getYPos() {
        return mainBlock.getTop();
    }

    /**
     * First visible block of that type.
     */
    public ChartHost findBlockById(int id) {
        ChartHost block = null;
        for (int i = 0; i < blocks.size(); i++) {
            block = blocks.elementAt(i);
            if (block.getType() == id) {
                return block;
            }
        }
        return null;
    }

    /**
     * Refreshes the blocks that are not locked.
     */
    public void refreshBlocks() {
        for (int i = 0; i < blocks.size(); i++) {
            ChartHost block = blocks.get(i);
            if (!block.isLocked()) {
                block.refresh();
            }
        }
    }

    /**
     * First divider under the point, excluding the last block's.
     */
    public ChartHost findDividerBlockAt(Point point) {
        for (int i = 0; i < blocks.size(); i++) {
            ChartHost block = blocks.elementAt(i);
            if (block.getDividerRect().contains(point.x, point.y) && block.getIndex() != blocks.size() - 1) {
                return block;
            }
        }
        return null;
    }

    /**
     * Refreshes every block and unlocks it.
     */
    public void refreshBlocksState() {
        for (int i = 0; i < blocks.size(); i++) {
            ChartHost block = blocks.get(i);
            block.refresh();
            if (block.isLocked()) {
                block.setLocked(false);
            }
        }
    }

    // Applies a real-time quote packet to the chart data
    public void updateQuote(String marketChar, byte[] avtmb) {
        synchronized (this) {
            // The update targets the last bar.
            chartController.setUpdateIndex(chartController.getLastIndex());

            Hashtable hashtable = dataParser.parse(marketChar, avtmb);
            String rate_ = (String) hashtable.get("chgrate");
            // Change rate loses leading zeros and gets "%".
            String rate = ChartUtil.stripLeadingZeros(rate_);
            hashtable.put("chgrate", rate + "%");
            String date = (String) hashtable.get("time");
            String price1s = (String) hashtable.get("open");
            String price2s = (String) hashtable.get("high");
            String price3s = (String) hashtable.get("low");
            String price4s = (String) hashtable.get("price");
            String volume = (String) hashtable.get("volume");
            String jv = (String) hashtable.get("sign");
            String pd = (String) hashtable.get("change");
            String a1vsum = (String) hashtable.get("cvolume");

            String code = (String) hashtable.get("seq");
            String value = (String) hashtable.get("value");
            String bidvol = (String) hashtable.get("bidvol");

            price1s = ChartUtil.stripLeadingZeros(price1s);
            price2s = ChartUtil.stripLeadingZeros(price2s);
            price3s = ChartUtil.stripLeadingZeros(price3s);
            price4s = ChartUtil.stripLeadingZeros(price4s);
            volume = ChartUtil.stripLeadingZeros(volume);
            jv = ChartUtil.stripLeadingZeros(jv);
            pd = ChartUtil.stripLeadingZeros(pd);

            a1vsum = ChartUtil.stripLeadingZeros(a1vsum);
            code = ChartUtil.stripLeadingZeros(code);
            value = ChartUtil.stripLeadingZeros(value);
            bidvol = ChartUtil.stripLeadingZeros(bidvol);

            // Unsigned price and change.
            String pricet = price4s.trim();
            if (pricet.startsWith("-") || pricet.startsWith("+")) {
                pricet = pricet.substring(1);
            }
            String pdt = pd.trim();
            if (pdt.startsWith("-") || pdt.startsWith("+")) {
                pdt = pdt.substring(1);
            }

            // Sequence "99" is an extra-data row; remaining volume is volume minus bid volume.
            if (code.equals("99")) {
                if (value == null || value.length() < 1) {
                    value = "0";
                }
                String remainVolume = "0";
                try {
                    remainVolume = String.format("%.0f", Double.valueOf(Double.parseDouble(volume) - Double.parseDouble(bidvol)));
                } catch (Exception e) {

                }

                String ary[] = {
                        date, price1s, price2s, price3s, pricet, volume, value, bidvol, remainVolume
                };
                chartController.updateExtraData(ary);
                return;
            }

            // For period types 2, 3 and 8 the base volume is computed once and kept while above 0.
            if (chartController.getPeriodType() == 2 || chartController.getPeriodType() == 3 || chartController.getPeriodType() == 8) {
                if (chartController.info.baseVolume < 0.0) {
                    String baseVolume = chartController.getValue("기본거래량");
                    if (baseVolume != null) {
                        try {
                            chartController.info.baseVolume = Double.parseDouble(baseVolume) - Double.parseDouble(chartController.info.volume);
                        } catch (Exception e) {

                        }
                    }
                }
            }

            chartController.info.price = pricet;
            chartController.info.sign = jv;
            chartController.info.change = pdt;

            chartController.info.changeRate = ChartUtil.formatNumberString(rate, 2, 3) + "%";
            chartController.info.volume = volume;
            chartController.info.totalVolume = a1vsum;

            String valueChange = "0";
            // a1vsum stays only when bid volume is present and exactly zero.
            if (bidvol == null || bidvol.length() <= 0 || Double.parseDouble(bidvol) != 0) {
                a1vsum = "0";
            }

            // For these codes most periods take value as the change; periods 2, 3, 4, 5, 7 and 8
            // rebuild the volume and use the difference from the last value.
            if (marketChar.equals("S31") || marketChar.equals("SC0") || marketChar.equals("JS0") || marketChar.equals("SC3")) {
                if (chartController.getPeriodType() != 4 &&
                        chartController.getPeriodType() != 5 &&
                        chartController.getPeriodType() != 7 &&
                        chartController.getPeriodType() != 2 &&
                        chartController.getPeriodType() != 3 &&
                        chartController.getPeriodType() != 8) {
                    volume = (String) hashtable.get("volume");
                    String buyVolume = chartController.getValue("매수거래량");
                    String sellVolume = chartController.getValue("매도거래량");
                    try {
                        String.format("%d", Double.valueOf(Double.parseDouble(buyVolume) + Double.parseDouble(bidvol)));
                        String.format("%d", Double.valueOf(Double.parseDouble(sellVolume) + Double.parseDouble(a1vsum)));
                    } catch (Exception e) {

                    }
                    valueChange = value;
                } else {
                    if (chartController.getPeriodType() != 2 &&
                            chartController.getPeriodType() != 3 &&
                            chartController.getPeriodType() != 8) {
                        volume = chartController.info.totalVolume;
                    } else {
                        String realVolume = (String) hashtable.get("volume");
                        volume = String.format("%.0f", Double.valueOf(chartController.info.baseVolume + Double.parseDouble(realVolume)));
                    }

                    // The first tick seeds lastValue, making its change 0.
                    if (chartController.info.lastValue == null || chartController.info.lastValue.length() == 0 || Double.parseDouble(chartController.info.lastValue) == 0.0) {
                        chartController.info.lastValue = value;
                    }

                    try {
                        valueChange = String.format("%.0f",
                                Double.valueOf(Double.parseDouble(value) - Double.parseDouble(chartController.info.lastValue)));
                    } catch (Exception e) {

                    }
                    chartController.info.lastValue = value;
                }
            }

            String[] values = {date, price1s, price2s, price3s, pricet, volume, valueChange};

            // Compare mode appends the date and price columns.
            if (settings.gap == ChartUtil.GAP_COMPARE) {
                chartController.appendValue("자료일자", date);
                chartController.appendValue((String) hashtable.get("code"), pricet);
            } else {
                chartController.updateRealData(values, 0, 4);
            }

            // Stored open, high and low change only for non-zero values.
            try {
                if (price1s.length() > 0 && Double.parseDouble(price1s) != 0) {
                    chartController.info.open = price1s;
                }
                if (price2s.length() > 0 && Double.parseDouble(price2s) != 0) {
                    chartController.info.high = price2s;
                }
                if (price3s.length() > 0 && Double.parseDouble(price3s) != 0) {
                    chartController.info.low = price3s;
                }
            } catch (Exception e) {

            }
        }
    }

  // Builds the "="-separated settings string of an indicator: parameters, series styles, levels and the label flag.
  public String serializeItem(Indicator item, boolean label) {
    String result = "";
    if (item.params != null) {
      for (int i = 0; i < item.params.length; i++) {
        result += String.format("%d=", item.params[i]);
      }
    }
    for (int j = 0; j < item.getSeries().size(); j++) {
      int colors[];
      ChartSeries series = item.getSeries().get(j);
      if (item.title.equals("거래량")) {
        colors = series.getColors();
        int fillColors[] = series.getFillColors();
        int pointColors[] = series.getPointColors();
        result += String.format("%d=%d=%d=%d=%d=%d=%d=%d=%d=%d=", settings.getPrecision(),
            colors[0], colors[1], colors[2],
            fillColors[0], fillColors[1], fillColors[2],
            pointColors[0], pointColors[1], pointColors[2]);
      } else if (item.title.equals("매물대")) {
        colors = series.getColors();
        result += series.getBarOffset() + "=" + colors[0] + "=" + colors[1] + "=" + colors[2] + "=" + (series.isActive() ? "1" : "0") + "=";
        colors = series.getPointColors();
        result += series.getBarOffset() + "=" + colors[0] + "=" + colors[1] + "=" + colors[2] + "=" + (series.isActive() ? "1" : "0") + "=";
        colors = series.getFillColors();
        result += series.getBarOffset() + "=" + colors[0] + "=" + colors[1] + "=" + colors[2] + "=" + (series.isActive() ? "1" : "0") + "=";
        result += (series.isFilled() ? "1=" : "0=");
      } else {
        colors = series.getColors();
        boolean active = series.isActive();
        result += String.format("%d=%d=%d=%d=%d=%d=", series.getBarOffset(),
            colors[0], colors[1], colors[2], (active ? 1 : 0), series.getSeriesIndex());
      }
    }
    if (null != item.getLevels()) {
      for (int i = 0; i < item.getLevels().length; i++) {
        result += (item.isLineVisible(i) ? "1=" : "0=");
        result += item.getLevels()[i] + "=";
      }
      result += (item.isLevelsEnabled() ? "1=" : "0=");
    }
    if (item.title.indexOf("이동평균") != -1) {
      result += (settings.getDigits() + "=" + settings.getStepCount() + "=");
    }
    result += String.format("%d=", label ? 1 : 0);

    return result;
  }

  // Stores the main chart title under the current chart's key, or removes the entry when there is none.
  public void saveState() {
    if (ChartUtil.preferencesEditor != null) {
      String key = chartController.info.symbol + ":" + chartController.info.name;
      String title = ChartUtil.getMainAnalToolInfo();
      if (null == title || title.equals("")) {
        ChartUtil.preferencesEditor.remove(key);
      } else {
        ChartUtil.preferencesEditor.putString(key, title);
      }
      ChartUtil.preferencesEditor.commit();
    }
  }

  /**
   * Graph with that title, or null.
   */
  public Indicator findItemByName(String name) {
    int size = graphs.size();
    Indicator result = null;
    boolean flag = false; 
    for (int i = 0; i < size; i++) {
      Indicator item = graphs.get(i);
      if (item.title.equals(name)) {
        flag = true;
        result = item;
        break;
      }
    }
    if (flag) {
      return result;
    }
    return null;
  }

  /**
   * Makes this chart the current one; the listener is told first.
   */
  public void close() {
    if (listener != null)
      listener.onResult(ChartUtil.TAG_ACTIVATE_CHART, null);
    ChartUtil.chartView = this;
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // All drawing goes through renderChart.
    renderChart(canvas);
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    int textId = getContext().getResources().getIdentifier("analtooltextfield_middle", "id", getContext().getPackageName());    
    EditText editText= (EditText)rightPanel.findViewById(textId);
    
    String s = editText.getText().toString();
    
    // Any action besides Next or Done places the text without leaving the tool.
    if( (actionId != EditorInfo.IME_ACTION_NEXT) && (actionId != EditorInfo.IME_ACTION_DONE) ){
      hideKeyboard();
      setChartToolBar( 9999);
      MeasureOverlay ol =  (MeasureOverlay) drawTools.lastElement();
      
      RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) getLayoutParams();
      ol.applyText(s, parentLayout, leftPanelParams, rp.topMargin, rp.leftMargin);
      rightPanel.setVisibility(View.INVISIBLE);
      return true;
    } 
    
    // "Next" or "Done" also ends the analysis tool
    hideKeyboard();
    setChartToolBar( 9999);
    // Next and Done also clear the chosen tool.
    MeasureOverlay ol =  (MeasureOverlay) drawTools.lastElement();
    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) getLayoutParams();
    ol.applyText(s, parentLayout, leftPanelParams, rp.topMargin, rp.leftMargin);
    rightPanel.setVisibility(View.INVISIBLE);
    ChartUtil.getCurrentChart().setAnalTool(null);
    return true;

  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Takes the full offered size.
    int width = measureWidth(widthMeasureSpec);
    int height = measureHeight(heightMeasureSpec);

    setMeasuredDimension(width, height);
  }

	/**
	 * Dispatches touches: two fingers zoom, a move scrolls or moves the crosshair, axis drags pick
	 * an order price, handle drags swap blocks, and tool modes build tools. Double taps go to the
	 * gesture detector.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent me) {

		// Unless both tooltips and trimmed are on, empty or special modes fall back to View
		// handling.
		if (!settings.tooltips || !settings.trimmed) {
			if (mainBlock.getIndicators().size() == 0) {
				return super.onTouchEvent(me);
			}

			if (settings.snapping || (settings.tooltips && !settings.honeycomb && !settings.logScale) || settings.pulsing) {
				return super.onTouchEvent(me);
			}
		}
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(me);
		}

		YAxisRenderer[] yaxis = mainBlock.getAxes();
		YAxisRenderer axis = yaxis[0];
		// price label area on the y axis, widened by 10dp above and below
		Rect r = new Rect(axis.getBounds().left, axis.getBounds().top - (int) ChartUtil.dpToPx(10), axis.getBounds().right,
				axis.getBounds().bottom + (int) ChartUtil.dpToPx(10));

		switch (me.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragging = true;

			// Moving over 3 dp in x or 5 dp in y cancels the long press.
			if ((Math.abs(lastPoint.x - (int) me.getX())) > ChartUtil.dpToPx(3) || (Math.abs(lastPoint.y - (int) me.getY())) > ChartUtil.dpToPx(5)) {
				uiHandler.removeMessages(2);
			}

			timerHandler.removeMessages(3);

			if (actionButton != null) {
				actionButton.setVisibility(View.GONE);
			}
			if (closeButton2 != null) {
				closeButton2.setVisibility(View.GONE);
			}
			if (confirmButton != null) {
				confirmButton.setVisibility(View.GONE);
			}

			if (menuButton != null) {
				menuButton.setVisibility(View.GONE);
			}

			action = "drawAnalTool_MouseMove";
			hoverIndex = me.getPointerCount();

			// Pinch ignored in label mode; only horizontal distance counts.
			if (hoverIndex == 2 && !settings.getHasLabel()) {

				Point p1 = new Point((int) me.getX(0), (int) me.getY(0));
				Point p2 = new Point((int) me.getX(1), (int) me.getY(1));

				maxIndex = Math.abs(p2.x - p1.x);

				// Fewest bars allowed: 5, or 40 with log scale.
				int margin = 5;
				if (settings.logScale)
					margin = 40;

				// Step is a tenth of the count, or 2 below 10 bars.
				int c = settings.getCount() / 10;
				if (c == 0)
					c = 2;

				if (minIndex == 0) {
					minIndex = maxIndex;
				} else {
					// Fingers apart: count 60 and dot 100 become 54 and 106.
					if (maxIndex > lastIndex) {
						if (settings.getCount() < margin) {
							return true;
						}
						// zoom out pinch

						int dot = settings.getDotSize();
						int f = settings.getCount();
						dot += c;
						f -= c;
						if (dot < 0)
							dot = 0;

						settings.setDotSize(dot);
						settings.setCount(f);
						settings.setFrozen(0);
						refresh();
						ChartUtil.getCurrentChart().setCountText("");
						hasPending = true;

					} else if (maxIndex < lastIndex) {
						// zoom in pinch
						int count2 = settings.getCount();
						int dot2 = settings.getDotSize();

						dot2 -= c;
						count2 += c;

						if (count2 > chartController.getCount()) {
							count2 = chartController.getCount();
							String name = ChartUtil.getRequestType();
							if (!name.equals("requestAddData") && settings.gap != ChartUtil.modeNone) {
								ChartUtil.getCurrentChart().sendRequest("requestAddData");

							}
							dot2 = 0;
						}

						if (dot2 < 0)
							dot2 = 0;
						if (dot2 + count2 > chartController.getCount())
							dot2 = chartController.getCount() - count2;

						settings.setDotSize(dot2);
						settings.setCount(count2);
						settings.setFrozen(0);
						refresh();
						ChartUtil.getCurrentChart().setCountText("");
						hasPending = true;

					}
				}
				// Momentum and alternation reset after a pinch step.
				lastIndex = maxIndex;
				scrollOffset = 0;
				blockIndex = 0;
				autoScroll2 = false;
				return true;

			}

			currentPoint = new Point((int) me.getX(), (int) me.getY());
			Point oldPoint = lastPoint;
			lastPoint = currentPoint;

			// 60001: price label drag on the y axis, 9999: normal mode
			if (settings.getLimit() == 60001) {
				if (!r.contains(currentPoint.x, currentPoint.y)) {
					dirtyFlag = false;
					action = "";
					settings.setLimit(9999);
				}
			} else if (r.contains(downPoint.x, downPoint.y) && r.contains(currentPoint.x, currentPoint.y)) {
				dirtyFlag = false;
				dragging = true;
				action = "drawAnalTool_MouseDrag";
				settings.setLimit(60001);
				if (activeOverlay != null) {
					deactivate(false);
				}
				refresh();
			}

			// With the crosshair on, the window shifts when the finger reaches an edge: at dot 100
			// and count 50, reaching bar 150 moves it to 104.
			if (settings.gap != ChartUtil.modeNone && (analysisOn || settings.sorted)) {

				int index1 = toPixels(oldPoint.x);
				int index2 = toPixels(lastPoint.x);

				if (index1 != index2) {

					int dot = settings.getDotSize();
					int move = 5;
					if (settings.honeycomb || settings.logScale) {
						move = 25;
					}
					if (index2 <= dot) {

						int d = dot - move + 1;
						if (d >= 0)
							index2 = d;
						else
							index2 = 0;
					} else if (index2 < chartController.getCount() && index2 >= dot + settings.getCount()) {

						int d = dot + move - 1;

						if (settings.getCount() + d >= chartController.getCount()) {
							d = chartController.getCount() - settings.getCount();
						}

						index2 = d;

					} else {
						index2 = -1;
					}
					if (index2 >= 0) {
						settings.setDotSize(index2);
					}
				}

				refresh();

				return true;
			}

			ChartHost series = findBlockById(2);

			// These named type-2 blocks ignore moves.
			if (series != null && (series.getName().equals("\uc0bc\uc120\uc804\ud658\ub3c4") || series.getName().equals("\uc2a4\uc719")
					|| series.getName().equals("Kagi") || series.getName().equals("\ub80c\ucf54")
					|| series.getName().equals("\uc5ed\uc2dc\uacc4\uace1\uc120"))) {

				return true;
			}

			// Mode none selects the bar under the finger.
			if (settings.gap == ChartUtil.modeNone) {
				Rect viewRect = dataSet.getViewRect();
				if (viewRect.contains(currentPoint.x, currentPoint.y)) {
					chartController.selectedIndex = toPixels(currentPoint.x);
					if (blocks.size() > 0) {
						blocks.get(0).refresh();
					}
					refresh();
					return true;
				}
			}

			// Drags starting left of the plot do nothing.
			if (!isInsideChart(downPoint.x))
				return true;

			if (settings.getLimit() != 9999 && settings.getLimit() != 50005 && settings.getLimit() != 50003
					&& settings.getLimit() != 50002) {
				settings.getLimit();
			}
			blocked = false;

			// overlayHit is set on down when an overlay was hit. Moves then reshape activeOverlay
			// between the down point and the current point.
			if (overlayHit) {

				if (activeOverlay == null) {
					overlayHit = false;
					return true;
				}

				activeOverlay.updatePoints(downPoint, lastPoint);
				activeOverlay.moved = true;
				refresh();
				return true;
			}

			// With two or more bars and no swap, the move drags the divider or scrolls.
			if (chartController.getCount() >= 2 && !settings.getHidden()) {

				if (settings.getHighlighted() && !settings.getHidden()) {
					dragStartY = me.getY();
					action = "drawAnalTool_MouseDrag";
				} else {
					if (settings.getHidden() || settings.getLimit() == 9999) {

						float deltaX = 0;
						// Delta from the oldest sample in this batch.
						if (me.getHistorySize() > 0) {
							deltaX = me.getX() - me.getHistoricalX(0);
						}

						lastTouchX = deltaX;

						// A direction change drops the momentum.
						if ((scrollOffset < 0 && deltaX > 0) || (scrollOffset > 0 && deltaX < 0)) {
							scrollOffset = 0;
						}

						int dx = (int) deltaX;

						// At density 1 and width 400, a 100 px move adds 5 to the momentum.
						if (Math.abs(ChartUtil.dpToPx(dx)) > bounds.width() / 5) {

							int fling = dx / (bounds.width() / 20);

							if (deltaX > 0) {
								scrollOffset += Math.abs(fling);
							} else {
								// At the newest bars leftward swipes build no momentum.
								if (chartController.getCount() - settings.getCount() == settings.getDotSize()) {
									scrollOffset = 0;
								} else {
									scrollOffset -= Math.abs(fling);
								}
							}

						}
						scrollToPoint(currentPoint, true);
						return true;
					}
					if (dirtyFlag) {
						action = "";
					} else {
						action = "drawAnalTool_MouseDrag";
					}
				}

				refresh();
				return true;
			}
			action = "drawAnalTool_MouseDrag";
			refresh();
			return true;
		case MotionEvent.ACTION_DOWN:

			// Time stamp for the fling speed.
			lastTouchTime = System.currentTimeMillis();
			dataChanged = false;
			if (leftPanel != null && leftPanel.getVisibility() == View.VISIBLE) {
				showSubToolBar(false, bottomLayoutParams);
			}
			dragging = false;
			scrollOffset = 0;
			analysisOn = false;

			if (settings.getLimit() == 60001) {
				settings.setLimit(9999);
			}

			ChartUtil.closeAllLayouts();

			// hide toolbars
			timerHandler.removeMessages(3);
			// Buttons hide after 3 s unless tapped again.
			timerHandler.sendEmptyMessageDelayed(3, 3000L);
			hoverIndex = me.getPointerCount();
			tapCount = 0;
			downPoint = new Point((int) me.getX(), (int) me.getY());

			// long press
			uiHandler.removeMessages(2);
			// The price axis needs a 1500 ms press.
			if (r.contains(downPoint.x, downPoint.y)) {
				uiHandler.sendEmptyMessageAtTime(2, me.getDownTime() + 1500);
			} else {
				uiHandler.sendEmptyMessageAtTime(2, me.getDownTime() + tapTimeout + longPressTimeout);
			}

			downX = (int) me.getX();

			if (!drawing) {
				close();
				applyChartConfig();
			}

			lastPoint = downPoint;
			// Two fingers at down start a pinch from their bar distance.
			if (hoverIndex == 2) {

				Point p1 = new Point((int) me.getX(0), (int) me.getY(0));
				Point p2 = new Point((int) me.getX(1), (int) me.getY(1));

				minIndex = deltaX(p1, p2);
				lastIndex = 0;

			}

			try {
				if (chartController.getCount() < 2)
					return true;
				if (settings.getHasLabel()) {
					return true;
				}
			} catch (Exception e) {
				return true;
			}

			// A down on a block's handle starts a swap.
			ChartHost item = findItemAt(downPoint);
			if (item != null) {

				uiHandler.removeMessages(2);
				dragging = true;
				action = "drawAnalTool_MouseDrag";
				settings.setHiddenFlag(true);
				changeableBlocks[0] = item;
			} else {
				if (r.contains(downPoint.x, downPoint.y)) {
					dirtyFlag = false;
					lastPoint = downPoint;
					dragging = true;
					action = "drawAnalTool_MouseDrag";
					settings.setLimit(60001);
					if (activeOverlay != null) {
						deactivate(false);
					}
				} else if (!settings.getHighlighted() && settings.getLimit() != 9999) {

					if (drawTools == null) {
						drawTools = new Vector<BaseTool>();
					}

					// The three-point tool is created by the first tap and grows with each later
					// tap.
					if (settings.getLimit() == 50013) {
						if (clickCount == 0) {
							BaseTool overlay = createOverlay(settings.getLimit(), findBlockAt(downPoint));
							overlay.addPoint(downPoint);
							drawTools.addElement(overlay);
							return true;
						}
						drawTools.lastElement().addPoint(downPoint);
						return true;
					}

					// Drag tools are created at down; 50002 and 50003 are created at up.
					if (settings.getLimit() != 50003 && settings.getLimit() != 50002) {
						BaseTool overlay = createOverlay(settings.getLimit(), findBlockAt(downPoint));
						if (overlay != null) {
							overlay.addPoint(downPoint);
							drawTools.addElement(overlay);
						}
						dirtyFlag = false;
						return true;
					}

					dirtyFlag = false;
					lastPoint = downPoint;
					dragging = true;
					action = "drawAnalTool_MouseDrag";
				} else {
					if (activeOverlay != null) {
						deactivate(false);
					}

					if (hitTestOverlay(downPoint)) {
						if (dragTerm != null) {
							detachTouchHandler(false);
						}
						overlayHit = true;
					} else {
						overlayHit = false;

						if (dragTerm != null) {
							detachTouchHandler(false);
						}

						// Nothing hit: no redraw.
						if (!hitTestTerm(downPoint)) {
							return true;
						}
						action = "";
					}
				}
			}

			refresh();
			return true;

		case MotionEvent.ACTION_UP:

			// A pinch reports once at up.
			if (hasPending && !ChartUtil.getRequestType().equals("requestAddData")) {
				if (listener != null)
					listener.onResult(ChartUtil.eventPending, null);
				hasPending = false;
			}

			dirtyFlag = true;
			dragging = false;

			minIndex = 0;
			lastIndex = 0;

			uiHandler.removeMessages(2);

			if (!settings.sorted) {
				if (tableView != null && tableView.getVisibility() == View.VISIBLE) {
					tableView.setVisibility(View.GONE);
				}
			}

			if (analysisOn) {
				analysisOn = false;
				refreshBlocks();
				refresh();
			}

			if (scrollOffset != 0) {

				long delta = System.currentTimeMillis() - lastTouchTime;

				// Over 0.25 px per ms starts a fling.
				float v = lastTouchX / delta;

				touchPoint = new Point((int) me.getX(), (int) me.getY());
				if (Math.abs(v) > 0.25 && (animThread == null || !animThread.isAlive())) {
					animThread = new Thread(flingRunnable);
					animThread.setName("ChartPro flickingThread");
					animThread.start();
				}

			}

			hoverIndex = me.getPointerCount();
			Point p = new Point((int) me.getX(), (int) me.getY());

			if (chartController == null)
				return true;

			if (chartController.getCount() < 2 || settings.getHasLabel())
				return true;

			tapCount++;

			// Swap drop: the block under the finger becomes the second block.
			if (settings.getHidden()) {
				ChartHost block = findBlockAt(p);
				settings.setHiddenFlag(false);
				dragSeries = null;
				bounds2 = null;
				changeableBlocks[1] = block;
				relayoutFixed();
				refresh();
				if (listener != null)
					listener.onResult(ChartUtil.eventChanged, null);
				dataState = 1;

				return true;
			}

			// Divider drop.
			if (settings.getHighlighted() && !settings.getHidden()) {

				dragDivider(p);
				refresh();
				settings.setHighlighted(false);
				return true;

			}

			boolean check = false;

			if (settings.getLimit() != 9999) {

				if (settings.getLimit() == 60001) {

					dirtyFlag = false;
					action = "";
					settings.setLimit(9999);
					refresh();

					// The axis value at the finger, formatted, goes out as the order price.
					String price = "" + axis.valueAt(lastPoint.y);
					String fmt = TextUtil.formatValue(price, chartController.getDecimals());
					Hashtable<String, Object> hash = new Hashtable<String, Object>();
					hash.put("yscaleDragPrice", fmt);
					if (listener != null)
						listener.onResult(ChartUtil.actionSetOrder, hash);

					return true;
				}
				if (drawTools == null) {
					return true;
				}

				if (settings.getLimit() == 50013) {

					// The third tap finishes the three-point tool.
					if (clickCount != 2) {
						clickCount++;
						action = "drawAnalTool_MouseDrag";
					} else {
						clickCount = 0;
						action = "";
						ChartUtil.getCurrentChart().refreshView();
					}
				} else {

					// Single-tap tools are created at the tap.
					if (settings.getLimit() == 50003 || settings.getLimit() == 50002) {
						BaseTool overlay = createOverlay(settings.getLimit(), findBlockAt(p));
						overlay.addPoint(p);
						dirtyFlag = false;
						drawTools.add(overlay);
					}

					if (drawTools.size() < 1)
						return true;
					BaseTool overlay = drawTools.lastElement();

					if (overlay == null)
						return true;

					if (settings.getLimit() == 50016) {
						// text input field at the touched point
						int x = p.x;
						int y = p.y;

						ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) this.getLayoutParams();

						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) ChartUtil.dpToPx(80), (int) ChartUtil.dpToPx(30));
						params.leftMargin = x + margin.leftMargin;
						params.topMargin = y + margin.topMargin;

						toggleTextField(true, params);
					}

					// Adds the final point of the tool.
					overlay.addPoint(p);

					action = "";

					if (settings.getLimit() != 50013) {
						ChartUtil.getCurrentChart().refreshView();
					}
				}

				refresh();

				// Tools are saved after each change.
				saveState();
				if (listener != null)
					listener.onResult(ChartUtil.eventChanged, null);
				dataState = 1;
			} else if (!blocked) {
				if (overlayHit) {

					if (activeOverlay == null)
						return true;
					activeOverlay.finishDrag();
					saveState();
				} else if (hiddenBlocks != null && !settings.getHasLabel()) {
					// A still tap on the last block cycles a hidden block in.
					int blockCount = blocks.size();

					if (blockCount > 2) {
						ChartHost last = blocks.get(blockCount - 1);
						int dt = Math.abs((int) me.getX() - downX);
						// tap on the last block switches to the next hidden block
						if (last.getBlockRect().contains(p.x, p.y) && dt < 4 && hiddenBlocks.size() > 0) {
							// blockEnd wraps to 0 past the hidden count.
							if (++blockEnd > hiddenBlocks.size()) {
								blockEnd = 0;
							}

							String t = names.get(blockEnd);

							int idx = 0;

							for (int i = 0; i < hiddenBlocks.size(); i++) {

								ChartHost v = hiddenBlocks.get(i);
								if (v.getName().equals(t)) {
									idx = i;
									break;
								}
							}

							ChartHost nextSeries2 = hiddenBlocks.get(idx);
							hiddenBlocks.remove(nextSeries2);
							nextSeries2.setVisible(false);
							nextSeries2.refresh();

							addBlock(nextSeries2);
							refreshBlocks();
							refresh();
							check = true;
						}
					}
				}
			}

			if (check == false && !ChartUtil.currentCode.equals(ChartUtil.symbolType_None) && settings.getLimit() == 9999) {
				int divideNum = ChartUtil.chartEngine.getDivideNum();
				ChartBaseData tr = ((ChartBaseData) chart);
				if (divideNum == 1 && ChartUtil.modeCurrent != ChartUtil.modeNone && !ChartUtil.lockQ2 && !ChartUtil.lockR2
						&& !tr.loadingFlag && !settings.getHasLabel()) {
					// A plain tap shows the zoom buttons for 3 s.
					addZoomButtons();
					showZoomButtons();
					refresh();

					// hidden again after 3 seconds
					if (actionButton != null) {
						actionButton.startAnimation(fadeIn);
						actionButton.setVisibility(View.VISIBLE);
						tableView.bringToFront();
					}
					if (closeButton2 != null) {
						closeButton2.startAnimation(fadeIn);
						closeButton2.setVisibility(View.VISIBLE);
						tableView.bringToFront();
					}

					if (confirmButton != null) {
						confirmButton.startAnimation(fadeIn);
						confirmButton.setVisibility(View.VISIBLE);
					}

					if (menuButton != null) {
						menuButton.startAnimation(fadeIn);
						menuButton.setVisibility(View.VISIBLE);
					}

					timerHandler.removeMessages(3);
					timerHandler.sendEmptyMessageDelayed(3, 3000L);
				}
			}

			// Reports the tapped bar's first five fields.
			settings.maxIndex = toPixels(lastPoint.x);
			String[] data = chartController.getRow(settings.maxIndex);
			if (data.length >= 5) {
				Hashtable<String, Object> hash = new Hashtable<String, Object>();
				hash.put("date", data[0]);
				hash.put("start", data[1]);
				hash.put("high", data[2]);
				hash.put("low", data[3]);
				hash.put("close", data[4]);
				if (listener != null)
					listener.onResult(ChartUtil.actionSetLabelTag, hash);
			}
			// Honeycomb and log scale report once per new bar.
			if (settings.honeycomb) {
				settings.maxIndex = toPixels(lastPoint.x);
				if (lastDateIndex == settings.maxIndex)
					return true;
				lastDateIndex = settings.maxIndex;
				data = chartController.getRow(lastDateIndex);
				Hashtable<String, Object> hash = new Hashtable<String, Object>();
				hash.put("newsdate", data[0]);

				if (listener != null)
					listener.onResult(ChartUtil.actionSetCursor, hash);
			} else if (settings.logScale) {
				settings.maxIndex = toPixels(lastPoint.x);
				if (lastDateIndex == settings.maxIndex)
					return true;
				lastDateIndex = settings.maxIndex;
				data = chartController.getRow(lastDateIndex);
				try {
					settings.threshold = Float.parseFloat(data[0]);
				} catch (Exception e) {
				}
				Hashtable<String, Object> hash = new Hashtable<String, Object>();
				hash.put("signaldate", data[0]);

				if (listener != null)
					listener.onResult(ChartUtil.actionSetFrame, hash);
			}

			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture ends the crosshair and any price drag.
			uiHandler.removeMessages(2);
			if (analysisOn) {
				analysisOn = false;
				refreshBlocks();
				refresh();
			}

			if (settings.getLimit() == 60001) {
				dirtyFlag = false;
				action = "";
				settings.setLimit(9999);
				refresh();
			}
			return super.onTouchEvent(me);
		default:
			return super.onTouchEvent(me);
		}
	}

	// Chart view made of ChartHost blocks. It loads parsed packets into chartController and mirrors the selected symbol state into ChartUtil statics.
    //ChartHost입력 데이터 꺼냄
    public ChartHost findItemAt(Point point) {
        // First block whose handle area holds the point.
        for (int i = 0; i < blocks.size(); i++) {
            ChartHost block = blocks.elementAt(i);
            Rect rect = block.getArea();

            if (rect.contains(point.x, point.y)) {
                return block;
            }
        }
        return null;
    }

    //차트 설정 코드 적용
    public void applyChartConfig() {
        // Copies this chart's info to the shared statics.
        ChartInfo info = this.chartController.info;
        ChartUtil.symbolCode = info.symbol;
        String type = ChartUtil.realType = info.codeType;
        ChartUtil.lastTypeIndex = info.typeCode;
        ChartUtil.lastPeriodIndex = info.periodCode;
        ChartUtil.defaultIndex = info.adjustType;
        if (this.settings.gap != ChartUtil.modeDefault) {
            ChartUtil.currentCode = type.equals("SC0") ? ChartUtil.dataTypeSC0 : ChartUtil.dataTypeOther;
        }

        info = this.chartController.info;
        String name = ChartUtil.symbolName = info.name;
        ChartUtil.emptyText = info.symbol;
        ChartUtil.compareCode = info.nkey;
        if (ChartUtil.isMultiChart) {
            if (this.settings.gap != ChartUtil.modeDefault) {
                ChartBaseData table = ChartUtil.getCurrentChart();
                table.setCountText(String.valueOf(ChartUtil.pageCount));
                if (!ChartUtil.deviceType.equals("honeycomb")) {
                    table.refreshView();
                }
            }
        } else {
            ChartUtil.getCurrentChart().setCodeName(name);
            ChartUtil.getCurrentChart().setPeriodName("");
            ChartUtil.getCurrentChart().setCountText("");
        }
    }

    /**
     * Bar index at x.
     */
    public int toPixels(float dp) {
        return this.dataSet.xToIndex(dp);
    }

    /**
     * Bar index for a series of length scale.
     */
    public int toScaledPixels(float dp, int scale) {
        return this.dataSet.xToIndexWithCount(dp, scale);
    }

    public void refresh2() {
        this.initRealData();
    }

    //차트 배경색 함수
    public void setBackColor(int[] color) {
        this.settings.setPalette(color);
    }

    /**
     * A non-null type switches to line unless the series index is 1; null restores the saved type.
     */
    public void setCandleType(String type) {
        String name = null;
        if (this.mainBlock != null && this.mainBlock.getIndicators().size() >= 1) {
            Indicator main = this.mainBlock.getIndicators().elementAt(0); // 메인 블럭의 첫 지표
            if (main.getSeries().size() < 0) {
                return;
            }
            ChartSeries series = main.getSeries().elementAt(0);
            if (type != null) {
                if (series.getIndex() == 1) {
                    return;
                }
                name = "라인";
            } else {
                name = this.candleTypeName;
                if (name == null) return;
            }

            this.applyChartType(name);
        }
    }

    public void setChartIndex(int index) {
    }

    //차트 뷰 항목 설정
    public void setChartItemViewHidden(boolean state) {
        this.itemHidden = state;
    }

    //차트 설정
    public void setChartToolBar(int buttonId) {
        this.deactivate(false);
        switch (buttonId) {
            case 50021:
                this.clearIndicators();
                this.refresh();
                if (this.listener != null) {
                    this.listener.onResult(ChartUtil.toolbarEvent, null);
                }
                break;
            case 50014:
                this.removeLastOverlay();
                this.refresh();
                if (this.listener != null) {
                    this.listener.onResult(ChartUtil.toolbarEvent, null);
                }
                break;
            default:
                this.settings.setLimit(buttonId);
                return;
        }
        this.dataState = 1;
    }

    //가격 설정
    public void setChartUpperLowerLimitData(String value) {
        if (value == null) return;
        if (this.blockTypes == null) {
            this.blockTypes = new Vector<BaseTool>();
        }

        if (this.blockTypes.size() > 0) {
            this.blockTypes.clear();
        }

        if ((value == null) || value.equals("")) {
            this.refresh();
            return;
        }

        ChartHost block = this.blocks.get(0);

        String[] valueArr = value.split(":");
        for (final String elem : valueArr) {
            ExtraLine line = new ExtraLine(block);
            line.setValue(elem);
            this.blockTypes.addElement(line);
        }

        this.refresh();
    }

    //비교 데이터 설정
    public void setCompareData(byte[] data) {
        // Both packet handlers lock the view because they rewrite chartController and shared
        // ChartUtil statics. Every exit inside clears ChartUtil.isRequesting, so any new return
        // path must reset it too.
        synchronized (this) {
            if (ChartUtil.currentCode.equals(ChartUtil.dataTypeOther) || ChartUtil.currentCode.equals(ChartUtil.dataTypeSC0) || ChartUtil.currentCode.equals(ChartUtil.dataTypeExtra)) {
                ChartUtil.isRequesting = false;
                return;
            }
            // Under 20 bytes counts as no data.
            if (data == null || data.length < 20) {
                ChartUtil.showToast(context, "조회된 데이터가 없습니다.");
                ChartUtil.isRequesting = false;
                ChartUtil.getCurrentChart().setCodeName(ChartUtil.symbolName);
                ChartUtil.compareCode = "";
                ChartUtil.isRequesting = false;
                return;
            }
            Hashtable<String, String> infoMap = dataParser.parse(ChartUtil.currentCode, data);

            if (ChartUtil.realType == null) ChartUtil.realType = "S31";

            this.chartController.info.codeType = ChartUtil.realType;
            this.chartController.info.symbol = ChartUtil.symbolCode;
            this.chartController.info.typeCode = ChartUtil.lastTypeIndex;
            this.chartController.info.periodCode = ChartUtil.lastPeriodIndex;

            String val = "";
            String rate = "";
            int dataLen = 0;
            int cnt = 0;
            int header_size = 0;
            int headerExceptMsg_size = 0;
            int temp = 0;

            // Data type 4 maps to type code 1.
            int[] typeMapping = {2, 3, 4, 1, 0, 2, 6, 5};

            if (ChartUtil.currentCode.equals(ChartUtil.dataTypeP)) {
                try {
                    this.chartController.info.name = infoMap.get("name");
                    this.chartController.info.price = infoMap.get("price");
                    this.chartController.info.sign = infoMap.get("sign");
                    this.chartController.info.volume = infoMap.get("volume");
                    this.chartController.info.nkey = infoMap.get("nkey");
                    val = infoMap.get("change");

                    // Signs above 3 make the change negative.
                    if (Integer.parseInt(infoMap.get("sign")) > 3) {
                        val = "-" + val;
                    }

                    rate = infoMap.get("chgrate");
                    ChartUtil.compareCode = infoMap.get("nkey");
                    dataLen = Integer.parseInt(infoMap.get("tmp"));
                    String bojoLen = infoMap.get("bojoLen");
                    if (bojoLen.equals("")) cnt = 0;
                    else cnt = Integer.parseInt(bojoLen);
                    header_size = dataParser.getOffset();
                    temp = Integer.parseInt(infoMap.get("bojomsg_Len"));
                    // Header length without the message.
                    headerExceptMsg_size = header_size - temp;
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    ChartUtil.showToast(context, e.getMessage());
                    ChartUtil.isRequesting = false;
                    return;
                }
            } else if (ChartUtil.currentCode.equals(ChartUtil.dataTypeQ)) {
                try {
                    this.chartController.info.name = infoMap.get("name");
                    this.chartController.info.price = infoMap.get("price");
                    this.chartController.info.sign = infoMap.get("sign");
                    this.chartController.info.volume = infoMap.get("volume");
                    this.chartController.info.nkey = infoMap.get("nkey");
                    val = infoMap.get("change");

                    if (Integer.parseInt(infoMap.get("sign")) > 3) {
                        val = "-" + val;
                    }

                    rate = infoMap.get("chgrate");
                    ChartUtil.compareCode = infoMap.get("nkey");
                    dataLen = Integer.parseInt(infoMap.get("tmp"));
                    cnt = Integer.parseInt(infoMap.get("bojoLen"));
                    header_size = dataParser.getOffset();
                    temp = Integer.parseInt(infoMap.get("bojomsg_Len"));
                    headerExceptMsg_size = header_size - temp;
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    ChartUtil.showToast(context, e.getMessage());
                    ChartUtil.isRequesting = false;
                    return;
                }
            } else if (ChartUtil.currentCode.equals(ChartUtil.dataTypeR)) {
                try {
                    this.chartController.info.name = infoMap.get("name");
                    this.chartController.info.price = infoMap.get("price");
                    this.chartController.info.sign = infoMap.get("sign");
                    this.chartController.info.volume = infoMap.get("volume");
                    this.chartController.info.nkey = infoMap.get("nkey");
                    val = infoMap.get("change");

                    if (Integer.parseInt(infoMap.get("sign")) > 3) {
                        val = "-" + val;
                    }

                    rate = infoMap.get("chgrate");
                    ChartUtil.compareCode = infoMap.get("nkey");
                    dataLen = Integer.parseInt(infoMap.get("tmp"));
                    cnt = Integer.parseInt(infoMap.get("bojoLen"));
                    header_size = dataParser.getOffset();
                    temp = Integer.parseInt(infoMap.get("bojomsg_Len"));
                    headerExceptMsg_size = header_size - temp;
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    ChartUtil.showToast(context, e.getMessage());
                    ChartUtil.isRequesting = false;
                    return;
                }
            }

            if (cnt < 0) {
                this.refresh();
                ChartUtil.isRequesting = false;
                return;
            }

            String str = infoMap.get("bojomsg");

            // '@'로 구분된 key=value 항목을 옵션으로 적용
            StringTokenizer tok = new StringTokenizer(str, "@");
            int beginIndex = 0;
            int index = 0;
            while (tok.hasMoreTokens()) {
                String member = tok.nextToken();
                index = member.indexOf('=');

                if (index != -1) {
                    // Keys start at 0.
                    String key = new String(member.substring(beginIndex, index));
                    String value = new String(member.substring(++index));
                    this.applyOption(key, value);
                }
            }

            if ((this.chartController.getDataType() > 0) && (this.chartController.getDataType() < 9)) {
                this.chartController.info.typeCode = "" + typeMapping[this.chartController.getDataType() - 1];
            }

            this.chartController.info.periodCode = "" + this.chartController.getStep();

            ChartUtil.lastTypeIndex = this.chartController.info.typeCode;
            ChartUtil.lastPeriodIndex = this.chartController.info.periodCode;

            this.chartController.info.change = ChartUtil.formatNumberString(val, 0, 3);
            this.chartController.info.changeRate = ChartUtil.formatNumberString(rate, 2, 3) + "%";

            if (this.chartType == 1) {
                this.chartController.setTicks(dataLen);
            } else {
                this.flushPendingKeys();
                this.pauseController();
                this.chartController.loadRange(dataLen);
            }

            // 데이터가 없을 경우
            if (dataLen == 0) {
                if (this.autoScroll) this.buildSeriesBindings();
                this.refresh();
                ChartUtil.isRequesting = false;
                return;
            }
            // Header 120 with message 30 and cnt 30: data starts at 120.
            long dataOffset = (long) headerExceptMsg_size + cnt;
            if (headerExceptMsg_size < 0 || dataOffset > data.length) {
                this.refresh();
                ChartUtil.isRequesting = false;
                return;
            }
            byte[] tmp = new byte[data.length - (int) dataOffset];
            try {
                System.arraycopy(data, (int) dataOffset, tmp, 0, tmp.length);
            } catch (java.lang.ArrayIndexOutOfBoundsException e) {
            }

            if (this.autoScroll) this.buildSeriesBindings();
            this.chartController.setRawData(dataLen, tmp);

            // New loads drop the drawing tools; add-data keeps them.
            if (!ChartUtil.getRequestType().equals("requestAddData")) {
                this.clearIndicators();
            }

            String valStr = ChartUtil.removeSubstring(this.chartController.info.name, "ⓚ");
            this.chartController.info.name = valStr;
            ChartUtil.emptyText = ChartUtil.symbolCode;
            ChartUtil.getCurrentChart().setCodeName(valStr.trim());
            ChartUtil.getCurrentChart().setPeriodName("");
            ChartUtil.defaultCount = "" + this.chartController.getCount();

            if (this.chartType == 1) {
                this.chartController.applyCount();
                this.setScrollBar(100002);
            } else {
                if (this.settings.getHasLabel() || this.settings.getFrozen()) {
                    this.setScrollBar(100003);
                } else {
                    this.setScrollBar(100000);
                }
            }

            try {
                this.refreshSeries();
            } catch (java.lang.ArrayIndexOutOfBoundsException e) {
            }
            this.dataSet.refresh();
            this.refresh();
            ChartUtil.isRequesting = false;
        }
    }

    //비교 트렌젝션 헤더 설정
    public void setCompareData_header(byte[] data) {
        // Same steps as setCompareData up to the range load, without copying bar data.
        synchronized (this) {
            if (ChartUtil.currentCode.equals(ChartUtil.dataTypeOther) || ChartUtil.currentCode.equals(ChartUtil.dataTypeSC0) || ChartUtil.currentCode.equals(ChartUtil.dataTypeExtra)) {
                ChartUtil.isRequesting = false;
                return;
            }
            if (data == null || data.length < 20) {
                ChartUtil.showToast(context, "조회된 데이터가 없습니다.");
                ChartUtil.isRequesting = false;
                ChartUtil.getCurrentChart().setCodeName(ChartUtil.symbolName);
                ChartUtil.compareCode = "";
                ChartUtil.isRequesting = false;
                return;
            }
            Hashtable<String, String> infoMap = dataParser.parse(ChartUtil.currentCode, data);

            if (ChartUtil.realType == null) ChartUtil.realType = "S31";

            this.chartController.info.codeType = ChartUtil.realType;
            this.chartController.info.symbol = ChartUtil.symbolCode;
            this.chartController.info.typeCode = ChartUtil.lastTypeIndex;
            this.chartController.info.periodCode = ChartUtil.lastPeriodIndex;

            String val = "";
            String rate = "";
            int dataLen = 0;
            int cnt = 0;

            // 부호, 등압률, data 길이 세팅
            if (ChartUtil.currentCode.equals(ChartUtil.dataTypeP)) {
                try {
                    this.chartController.info.name = infoMap.get("name");
                    this.chartController.info.price = infoMap.get("price");
                    this.chartController.info.sign = infoMap.get("sign");
                    this.chartController.info.volume = infoMap.get("volume");
                    this.chartController.info.nkey = infoMap.get("nkey");
                    val = infoMap.get("change");

                    if (Integer.parseInt(infoMap.get("sign")) > 3) {
                        val = "-" + val;
                    }

                    rate = infoMap.get("chgrate");
                    ChartUtil.compareCode = infoMap.get("nkey");
                    dataLen = Integer.parseInt(infoMap.get("tmp"));
                    String bojoLen = infoMap.get("bojoLen");
                    if (bojoLen.equals("")) cnt = 0;
                    else cnt = Integer.parseInt(bojoLen);
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    ChartUtil.showToast(context, e.getMessage());
                    ChartUtil.isRequesting = false;
                    return;
                }
            } else if (ChartUtil.currentCode.equals(ChartUtil.dataTypeQ)) {
                try {
                    this.chartController.info.name = infoMap.get("name");
                    this.chartController.info.price = infoMap.get("price");
                    this.chartController.info.sign = infoMap.get("sign");
                    this.chartController.info.volume = infoMap.get("volume");
                    this.chartController.info.nkey = infoMap.get("nkey");
                    val = infoMap.get("change");

                    if (Integer.parseInt(infoMap.get("sign")) > 3) {
                        val = "-" + val;
                    }

                    rate = infoMap.get("chgrate");
                    ChartUtil.compareCode = infoMap.get("nkey");
                    dataLen = Integer.parseInt(infoMap.get("tmp"));
                    cnt = Integer.parseInt(infoMap.get("bojoLen"));
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    ChartUtil.showToast(context, e.getMessage());
                    ChartUtil.isRequesting = false;
                    return;
                }
            } else if (ChartUtil.currentCode.equals(ChartUtil.dataTypeR)) {
                try {
                    this.chartController.info.name = infoMap.get("name");
                    this.chartController.info.price = infoMap.get("price");
                    this.chartController.info.sign = infoMap.get("sign");
                    this.chartController.info.volume = infoMap.get("volume");
                    this.chartController.info.nkey = infoMap.get("nkey");
                    val = infoMap.get("change");

                    if (Integer.parseInt(infoMap.get("sign")) > 3) {
                        val = "-" + val;
                    }

                    rate = infoMap.get("chgrate");
                    ChartUtil.compareCode = infoMap.get("nkey");
                    dataLen = Integer.parseInt(infoMap.get("tmp"));
                    cnt = Integer.parseInt(infoMap.get("bojoLen"));
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    ChartUtil.showToast(context, e.getMessage());
                    ChartUtil.isRequesting = false;
                    return;
                }
            }
            if (cnt < 0) {
                this.refresh();
                ChartUtil.isRequesting = false;
                return;
            }

            String str = infoMap.get("bojomsg");

            // '@'로 구분된 key=value 항목을 옵션으로 적용
            StringTokenizer tok = new StringTokenizer(str, "@");
            int beginIndex = 0;
            int index = 0;
            while (tok.hasMoreTokens()) {
                String member = tok.nextToken();
                index = member.indexOf('=');

                if (index != -1) {
                    String key = new String(member.substring(beginIndex, index));
                    String value = new String(member.substring(++index));
                    this.applyOption(key, value);
                }
            }


            this.chartController.info.change = ChartUtil.formatNumberString(val, 0, 3);
            this.chartController.info.changeRate = ChartUtil.formatNumberString(rate, 2, 3) + "%";

            if (this.chartType == 1) {
                this.chartController.setTicks(dataLen);
            } else {
                this.flushPendingKeys();
                this.pauseController();
                this.chartController.loadRange(dataLen);
            }
            // 데이터가 없을 경우
            if (dataLen == 0) {
                if (this.autoScroll) this.buildSeriesBindings();
                this.refresh();
                ChartUtil.isRequesting = false;
                return;
            }
        }
        return;
    }

    /**
     * Full data load: parses the header, applies options, loads the range and bar data, rebuilds
     * panels and tools, and selects the first known indicator.
     */
    public void setData(byte[] buffer) {

        synchronized (this) {

            // Idle mode loads compare data.
            if (settings.gap == ChartUtil.idleFlag) {
                setCompareData(buffer);
                ChartUtil.isRequesting = false;
                return;
            }

            if (buffer == null || buffer.length < 20) {
                ChartUtil.showToast(context, "조회된 데이터가 없습니다.");
                ChartUtil.isRequesting = false;

                ChartUtil.getCurrentChart().setCodeName(ChartUtil.symbolName);
                ChartUtil.compareCode = "";
                return;
            }

            String mName = candleTypeName;
            if (mName == null || mName.length() < 1) {
                candleTypeName = "캔들";
            }

            Hashtable<String, String> dataTable = this.dataParser.parse(ChartUtil.currentCode, buffer);

            int n_BOJO_L = 0;
            int n_DATA_L = 0;
            int n_BOJO_O = 0;
            int n_DATA_O = 0;

            if (ChartUtil.realType == null) {
                ChartUtil.realType = "S31";
            }
            chartController.info.codeType = ChartUtil.realType;

            chartController.info.symbol = ChartUtil.symbolCode;

            String signText = "";

            String change = "";
            String chgrate = "";

            tmpValue = 0;

            if(ChartUtil.currentCode.equals(ChartUtil.typeStockCode))
            {
                try {
                    chartController.info.name = dataTable.get("name");
                    chartController.info.price = dataTable.get("price");
                    chartController.info.sign = dataTable.get("sign");
                    chartController.info.volume = dataTable.get("volume");
                    chartController.info.nkey = dataTable.get("nkey");

                    change = dataTable.get("change");
                    signText = dataTable.get("sign");
                    try{
                        if(Integer.parseInt(signText) > 3) {change = "-" + change;}
                    } catch(Exception e){}

                    chgrate = dataTable.get("chgrate");

                    ChartUtil.compareCode = dataTable.get("nkey");
                    String tmpStr = dataTable.get("tmp");
                    try {
                        tmpValue = Integer.parseInt(tmpStr);
                    } catch (Exception e) {
                    }

                    String t = dataTable.get("bojoLen");
                    try {
                        n_BOJO_L = Integer.parseInt(t);
                    } catch (Exception err) {
                    }

                    n_DATA_O = dataParser.getOffset();
                    n_DATA_L = Integer.parseInt(dataTable.get("bojomsg_Len"));

                } catch(Exception err) {
                    System.out.println(err.getMessage());
                    ChartUtil.showToast(context, err.getMessage());
                    ChartUtil.isRequesting = false;
                    return;
                }
                // Start of the message.
                n_BOJO_O = n_DATA_O - n_DATA_L;


            } else if(ChartUtil.currentCode.equals(ChartUtil.typeFutureCode)) {

                try {

                    chartController.info.name = dataTable.get("name");
                    chartController.info.price = dataTable.get("price");
                    chartController.info.sign = dataTable.get("sign");
                    chartController.info.volume = dataTable.get("volume");
                    chartController.info.nkey = dataTable.get("nkey");

                    change = dataTable.get("change");
                    if(Integer.parseInt(dataTable.get("sign")) > 3) {change = "-" + change;}

                    chgrate = dataTable.get("chgrate");

                    ChartUtil.compareCode = dataTable.get("nkey");
                    tmpValue = Integer.parseInt(dataTable.get("tmp"));
                    n_BOJO_L = Integer.parseInt(dataTable.get("bojoLen"));
                    n_DATA_O = dataParser.getOffset();
                    n_DATA_L = Integer.parseInt(dataTable.get("bojomsg_Len"));

                } catch(Exception err) {
                    System.out.println(err.getMessage());
                    ChartUtil.showToast(context, err.getMessage());
                    ChartUtil.isRequesting = false;
                    return;
                }

                n_BOJO_O = n_DATA_O - n_DATA_L;


            } else if(ChartUtil.currentCode.equals(ChartUtil.typeOptionCode)) {
                try {
                    chartController.info.name = dataTable.get("name");
                    chartController.info.price = dataTable.get("price");
                    chartController.info.sign = dataTable.get("sign");
                    chartController.info.volume = dataTable.get("volume");
                    chartController.info.nkey = dataTable.get("nkey");

                    change = dataTable.get("change");
                    if(Integer.parseInt(dataTable.get("sign")) > 3) {change = "-" + change;}

                    chgrate = dataTable.get("chgrate");

                    ChartUtil.compareCode = dataTable.get("nkey");
                    tmpValue = Integer.parseInt(dataTable.get("tmp"));
                    n_BOJO_L = Integer.parseInt(dataTable.get("bojoLen"));
                    n_DATA_O = dataParser.getOffset();
                    n_DATA_L = Integer.parseInt(dataTable.get("bojomsg_Len"));
                } catch(Exception err) {
                    System.out.println(err.getMessage());
                    ChartUtil.showToast(context, err.getMessage());
                    ChartUtil.isRequesting = false;
                    return;
                }

                n_BOJO_O = n_DATA_O - n_DATA_L;

            }

            // A negative message length ends the load.
            if (n_BOJO_L < 0) {
                this.refresh();
                ChartUtil.isRequesting = false;
                return;
            }

            // -----------------------------------------------------------
            // 보조 지표 등록하기
            // ------------------------------------------------------------
            String bojoStr = dataTable.get("bojomsg");

            StringTokenizer tokenizer2 = new StringTokenizer(bojoStr, "@");

            while (tokenizer2.hasMoreTokens()) {

                String str = tokenizer2.nextToken();

                int equal = str.indexOf('=');
                if (equal != -1) {

                    String temp = str.substring(0, equal);
                    String key = new String(temp);

                    String value = new String(str.substring(++equal));
                    applyOption(key, value);
                }
            }


            // -----------------------------------------------------------
            // 전달 받은 정보 적용하기
            // ------------------------------------------------------------
            int[] typeCodeTable = {2, 3, 4, 1, 0, 2, 6, 5};
            if ((chartController.getDataType() > 0)&&(chartController.getDataType() < 9)) {
                chartController.info.typeCode = "" + typeCodeTable[chartController.getDataType() - 1];
            }

            chartController.info.periodCode = "" + chartController.getStep();
            // the period as the saved setups store it
            chartController.info.dataTypeName = chartController.info.typeCode;
            chartController.info.valueOfMin = chartController.info.periodCode;
            ChartUtil.selectedType = chartController.info.typeCode;
            ChartUtil.selectedPeriod = chartController.info.periodCode;

            chartController.info.change = ChartUtil.formatNumberString(change,0, 3);

            chartController.info.changeRate = ChartUtil.formatNumberString(chgrate, 2, 3) + "%";

            if(chartType == 1){

                chartController.setTicks(tmpValue);

            }else{
                flushPendingKeys();
                pauseController();
                chartController.loadRange(tmpValue);
            }
            if (tmpValue == 0) {
                if (autoScroll) {
                    this.buildSeriesBindings();
                }

                this.refresh();
                ChartUtil.isRequesting = false;
                return;
            }

            // 파싱한 데이터 복사하기
            byte[] pData = new byte[buffer.length - (n_BOJO_O + n_BOJO_L)];
            try {
                System.arraycopy(buffer, n_BOJO_O + n_BOJO_L, pData, 0, buffer.length - (n_BOJO_O + n_BOJO_L));
            } catch (ArrayIndexOutOfBoundsException err) {
            }

            if (autoScroll) {
                this.buildSeriesBindings();
            }


            chartController.setRawData(tmpValue, pData);


            // Add-data keeps indicators and tools.
            if(ChartUtil.getRequestType().equals("requestAddData")){
                // 추가 데이터 요청 시에는 지표를 다시 만들지 않음
            }else{
                // 보조지표 정보 넘겨주기
                clearIndicators();
                buildPanels();
            }

            chartController.info.name = ChartUtil.removeSubstring(chartController.info.name, "\u24da");
            String tmp = ChartUtil.symbolName = chartController.info.name;
            ChartUtil.emptyText = ChartUtil.symbolCode;
            if(!ChartUtil.getRequestType().equals("requestAddData")){
                ChartUtil.getCurrentChart().setCodeName(tmp.trim());
                restoreTools();
            }
            ChartUtil.getCurrentChart().setPeriodName("");

            ChartUtil.defaultCount = chartController.getCount() + "";

            // -----------------------------------------------------------
            // 주기 갱신
            // ------------------------------------------------------------
            if (chartType == 1) {
                chartController.applyCount();
                setScrollBar(SCROLL_NEXT);
            } else if (settings.getHasLabel() || settings.getFrozen()) {
                setScrollBar(SCROLL_THUMB);
            } else {
                setScrollBar(SCROLL_ID);
            }

            try {
                refreshSeries();
            } catch (ArrayIndexOutOfBoundsException err) {
            }
            dataSet.refresh();

            ChartUtil.getCurrentChart().setCountText("");

            this.refresh();

            ChartUtil.isRequesting = false;

            //FOR UPDATE
            selectedIndex = -1;

            // The first known indicator is selected; a hidden one found later wins.
            if (settings.gap != ChartUtil.idleFlag) {
                if(blocks != null){
                    for (int i = 0; i < blocks.size(); i++) {
                        ChartHost aBlock = blocks.get(i);
                        if (ChartUtil.isKnownIndicator(aBlock.getName())) {
                            selectedIndex = i;
                            ChartUtil.getCurrentChart().selectCode(aBlock
                                    .getName());
                            break;
                        }
                    }
                }


                if (hiddenBlocks != null && hiddenBlocks.size() > 0) {
                    for (int i = 0; i < hiddenBlocks.size(); i++) {
                        ChartHost aBlock = hiddenBlocks.get(i);
                        if (ChartUtil.isKnownIndicator(aBlock.getName())) {
                            selectedIndex = i;
                            ChartUtil.getCurrentChart().selectCode(aBlock
                                    .getName());
                            break;
                        }
                    }
                }
            }
        }//synchronized
    }

    /**
     * Period text maps to data types 1, 2, 3 or 8; anything else only sets the realtime term.
     */
    public void setDataType_DAY(String period) {
        this.setRealTerm(period);

        int dataType = 0;
        if (period.indexOf("일") != -1)
            dataType = 1;
        else if (period.indexOf("주") != -1)
            dataType = 2;
        else if (period.indexOf("월") != -1)
            dataType = 3;
        else if (period.indexOf("년") != -1)
            dataType = 8;
        else
            return;

        this.setDisplayRange(dataType, 0);
    }

    /**
     * Minute data uses type 4 with 8.
     */
    public void setDataType_MIN(String period) {
        this.setRealTerm(period);

        int dataType = 4;
        this.setDisplayRange(dataType, 8);
    }

    /**
     * Tick data uses type 5 with 8.
     */
    public void setDataType_TIC(String period) {
        this.setRealTerm(period);

        int dataType = 5;

        this.setDisplayRange(dataType, 8);
    }

    /**
     * Stores the reference open, high, low and close.
     */
    public void setData_Gijun(Hashtable<String, String> dataTable) {
        if (chartController != null) {

            chartController.info.gijunOpen = dataTable.get("giOpen");
            chartController.info.gijunHigh = dataTable.get("giHigh");
            chartController.info.gijunLow = dataTable.get("giLow");
            chartController.info.price = dataTable.get("giClose");
        }
    }

    public void setIsAnotherColorWhiteSkin(boolean isAnotherColorWhiteSkin) {
    }

    public void setLastVol(int lastVol) {
    }

    /**
     * Sets pivot mode on every block; on, the main indicator count narrows the axis strip.
     */
    public void setPivotState(boolean state) {
        pivotEnabled = state;

        if (pivotEnabled) {
            for(int i = 0; i < blocks.size(); i++) {
                blocks.elementAt(i).setPivotMode(pivotEnabled);
            }
            offsetX = mainBlock.getIndicators().size();
        } else {
            for (int i = 0; i < blocks.size(); i++) {
                blocks.elementAt(i).setPivotMode(pivotEnabled);
            }
            offsetX = 0;
        }

        layoutChart(true);
    }

    public void setPopupMenu(boolean flag) {
        settings.setStacked(flag);
    }

    // 스크롤바
    public void setScrollBar(int type) {
        int offset = settings.getDotSize();
        int max = chartController.getCount();

        if (offset > max || offset < 0) {
            offset = max;
        }

        int offset1 = 0;
        int offset2 = 0;
        int newOffset = 0;

        switch (type) {
            case SCROLL_ID:
                if (!ChartUtil.ignoreSavedCount) {
                    offset2 = settings.minIndex;
                    if (offset2 != -1) {
                        settings.minIndex = -1;
                    } else {
                        offset2 = settings.getCount();
                    }
                } else {
                    offset2 = settings.getCount();
                }
                // A count of 0 becomes 40.
                offset2 = (offset2 == 0) ? 40 : offset2;
                offset2 = (offset2 > max) ? max : offset2;

                if (!settings.glow) {
                    settings.setCount(offset2);
                }

                offset1 = max - offset2;
                newOffset = (offset1 < 0) ? 0 : offset1;

                break;
            case SCROLL_PREV:
                offset1 = ((offset < max - settings.getCount()) ? (offset + 1) : offset) - chartController.getFirstIndex();
                newOffset = (offset1 < 0) ? 0 : offset1;
                break;
            case SCROLL_NEXT:
                offset2 = settings.getCount();
                offset2 = (offset2 > max) ? max : offset2;
                // Dot 0 plus 100 new records gives 100.
                offset1 = offset + (tmpValue);

                offset1 = offset1 >= max ? (max - offset2) : offset1;
                newOffset = (offset1 < 0) ? 0 : offset1;

                if (newOffset + offset2 > max) {
                    newOffset = max - offset2;
                }
                break;
            case SCROLL_THUMB:
                if (!settings.glow) {
                    if (settings.minIndex < 0) {
                        settings.minIndex = settings.getCount();
                    }

                    settings.setCount(max);
                }
                break;
            default:
                return;
        }

        settings.setDotSize(newOffset);
    }

    // 스타일(색상) 설정
    public void setStyle(int style) {

        dataCount = style;

        if (style != 4) {
            setBackColor(ThemeColors.swatchGroups[style]);
        }

        switch (style) {
            case 0:
                settings.setZoomLevel(1);
                dataSet.setPadding(1);
                settings.setLineColors(new int[]{128, 64, 64});
                settings.setAxisColors(new int[]{225, 225, 225});
                settings.setGridColors(ThemeColors.mediumGray);
                settings.refresh(ThemeColors.mediumGray);
                break;


            case 1:
                settings.setZoomLevel(1);
                dataSet.setPadding(1);
                settings.setLineColors(ThemeColors.silver);
                settings.setAxisColors(new int[]{57, 57, 57});
                settings.setGridColors(ThemeColors.silver);
                settings.refresh(ThemeColors.silver);
                break;

            case 2:
                settings.setZoomLevel(0);
                dataSet.setPadding(0);
                settings.setLineColors(new int[]{128, 64, 64});
                settings.setAxisColors(ThemeColors.silver);
                settings.setGridColors(ThemeColors.slate);
                settings.refresh(ThemeColors.slate);

                break;

            case 3:
                settings.setZoomLevel(3);
                dataSet.setPadding(1);
                settings.setAxisColors(ThemeColors.silver);
                settings.setGridColors(ThemeColors.slate);
                settings.setLineColors(new int[]{128, 64, 64});
                settings.refresh(ThemeColors.slate);
                break;

            case 4:
                dataSet.setPadding(1);
                settings.setAxisColors(new int[]{225, 225, 225});
                settings.setGridColors(ThemeColors.slate);
                settings.refresh(ThemeColors.slate);
                break;
        }
    }

    // 보조지표명 설정
    public void setTitles(String[] titles) {
        // Labels series in order across main-block indicators until titles run out.
        Vector<Indicator> graphs =
                getBlocks().elementAt(0).getIndicators();

        int count = 0;

        for (int i = 0; i < graphs.size(); i++) {

            Indicator aGraph = graphs.elementAt(i);
            Vector<ChartSeries> series = aGraph.getSeries();

            for (int j = 0; j < series.size() && count < titles.length; j++) {
                ChartSeries aSeries = series.elementAt(j);
                aSeries.setValueLabel(titles[count++]);
            }
        }

        refreshFirstBlock();
    }

    // 거래내역
    public void setTradeData(String data) {

        if (eventListeners == null) {
            eventListeners = new Vector<BaseTool>();
        }

        if (data == null) {
            refresh();
            return;
        }

        ChartHost aBlock = this.blocks.get(0);
        double value = Double.parseDouble(chartController.getValue("자료일자"));

        boolean exist = false;
        ArrowOverlay found = null;

        if (eventListeners.size() > 0) {
            found = (ArrowOverlay) (eventListeners.elementAt(eventListeners.size() - 1));
            if (found.getValue() == value) {
                exist = true;
            }
        }

        if (exist) {
            if (found != null) {
                found.setPriceText(data.split("\\^")[1]);
            }
        } else {
            ArrowOverlay alram = new ArrowOverlay(aBlock);
            alram.setRawData(data);
            eventListeners.addElement(alram);
        }
        refresh();
    }

    // 두단 차트배치 : 블록이 2개 이상일 때 두단으로 나뉘어 보여짐.
    public void setVerticlaMode(boolean forAxis) {
        // Switches two-column layout with more than one block.
        if (blocks.size() > 1) {
            settings.setFilled(forAxis);

            if (forAxis){
                layoutTwoColumns();
            } else {
                layoutBlocks();
            }

            refresh();
        }
    }

    // 블록 삭제 버튼 표시 여부 설정
    public void setVisibleBlockDelButton(boolean rate) {
        // Shows delete buttons when false.
        for (int i = 0; i < blocks.size(); i++) {
            blocks.get(i).setDelButtonVisible(!rate);
        }
    }

    /**
     * Builds the cover panel once when ready, then sets its frame and visibility.
     */
    public void setVisibleCoverButton(boolean rate) {
        ChartBaseData chartBase = ChartUtil.getCurrentChart();

        if (overlayLayout == null) {
            if (!chartBase.isReady()) {
                return;
            }
            overlayLayout = new RelativeLayout(context);
        }

        if (closeButton == null) {
            if (!chartBase.isReady()) {
                return;
            }
            closeButton = new Button(context);
            final int iconId = ChartUtil.rootView.getContext().getResources()
                    .getIdentifier("btn_srch_chart", "drawable", getContext().getPackageName());
            ChartUtil.activity.runOnUiThread(new Runnable() {
                public void run() {
                    closeButton.setLayoutParams(new LinearLayout.LayoutParams((int) ChartUtil.dpToPx(62f), (int) ChartUtil.dpToPx(62f)));
                    closeButton.setBackgroundResource(iconId);
                }
            });
            ViewGroup.MarginLayoutParams common = (ViewGroup.MarginLayoutParams) this.getLayoutParams();

            final RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(bounds.width(), bounds.height());
            coverParams.leftMargin = common.leftMargin;
            coverParams.topMargin = common.topMargin;

            final RelativeLayout layout = overlayLayout;
            ChartUtil.activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (closeButton.getParent() == null) {
                        layout.addView(closeButton);
                    }
                    layout.setLayoutParams(coverParams);
                    layout.setGravity(Gravity.CENTER);
                    layout.setBackgroundColor(Color.parseColor("#fcfcfe"));

                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                    applyChartConfig();
                }
            });
            ChartUtil.activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (layout.getParent() == null) {
                        parentLayout.addView(layout);
                    }
                }
            });
        }

        ViewGroup.MarginLayoutParams common = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        final RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(bounds.width(), bounds.height());
        coverParams.leftMargin = common.leftMargin;
        coverParams.topMargin = common.topMargin;

        GradientDrawable gradNonSelected =new GradientDrawable();
        gradNonSelected.setColor(Color.WHITE);
        gradNonSelected.setStroke(1, Color.LTGRAY);

        final GradientDrawable finalGradNonSelected = gradNonSelected;
        final RelativeLayout layout = overlayLayout;
        ChartUtil.activity.runOnUiThread(new Runnable() {
            public void run() {
                if (Build.VERSION.SDK_INT < 16) {
                    layout.setBackgroundDrawable(finalGradNonSelected);
                } else {
                    layout.setBackground(finalGradNonSelected);
                }
                layout.setLayoutParams(coverParams);
            }
        });

        ChartUtil.activity.runOnUiThread(new Runnable() {
            public void run() {
                overlayLayout.setVisibility(rate ? View.VISIBLE : View.GONE);
            }
        });
    }

    // Y축 가격선을 설정한다.
    public void setYScalePriceLine(String rawData) {
        // Null keeps the legend.
        if (rawData == null) {
            return;
        }

        settings.setLegend(rawData);
        refresh();
    }

    /**
     * 터치 위치에 따라 이전/다음 페이지로 스크롤한다.
     */
    public void scrollByPage() {

        // Half the window decides the direction: dot 100, count 50 and a tap at bar 140 go to 150,
        // clamped to total minus count.
        addScrollArrows(false);
        blockDelImage.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
        dataHandler.removeMessages(MSG_BLOCK_HIDE_TIMEOUT);
        hideHandler.removeMessages(MSG_BLOCK_HIDE_TIMEOUT);

        int position = toPixels(lastPoint.x);
        int count = settings.getCount();
        int total = chartController.getCount();
        int offset = settings.getDotSize();

        boolean isDir = position - offset > count / 2;

        if (isDir) {
            offset += count;

            if (offset >= total) {
                return;
            }

            offset = ((offset) > total - count) ? total - count : offset;
            settings.setDotSize(offset);
            if (coverImage != null) {
                coverImage.startAnimation(fadeIn);
                coverImage.setVisibility(View.VISIBLE);
            }
            this.dataHandler.sendEmptyMessageDelayed(MSG_BLOCK_HIDE_TIMEOUT, 1000);

        } else {
            // Already at the start.
            if (offset == 0) {
                return;
            }

            offset -= count;
            offset = ((offset) < 0) ? 0 : offset;

            settings.setDotSize(offset);
            if (blockDelImage != null) {
                blockDelImage.startAnimation(fadeIn);
                blockDelImage.setVisibility(View.VISIBLE);
            }
            this.hideHandler.sendEmptyMessageDelayed(MSG_BLOCK_HIDE_TIMEOUT, 1000);
        }

        this.refresh();
    }

	/**
	 * Resizes the view and buffer, then relays out; narrow views show 20 bars.
	 */
	public void resize(int x, int y, int width, int height) {
		bounds = new Rect(x, y, width, height);
		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = width;
		params.height = height;
		setLayoutParams(params);
		if (buffer != null) {
			buffer.recycle();
			buffer = null;
		}
		if (canvas != null) {
			canvas = null;
		}
		buffer = Bitmap.createBitmap(bounds.right, bounds.bottom, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(buffer);
		settings.offset = height;
		addOverlayView();
		if (!ChartUtil.deviceType.equals("honeycomb") && bounds.width() < ChartUtil.dpToPx(170.0F)) {
			settings.setCount(20);
		}
		layoutChart(true);
	}

	public void resizeWithCheck(int x, int y, int width, int height) {
		// Narrow views without data show 20 bars only after a width change.
		boolean layoutEnv = bounds == null || bounds.right != width;
		bounds = new Rect(x, y, width, height);
		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = width;
		params.height = height;
		setLayoutParams(params);
		if (buffer != null) {
			buffer.recycle();
			buffer = null;
		}
		if (canvas != null) {
			canvas = null;
		}
		buffer = Bitmap.createBitmap(bounds.right, bounds.bottom, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(buffer);
		settings.offset = height;
		addOverlayView();
		if (layoutEnv && !ChartUtil.deviceType.equals("honeycomb") && chartController.getCount() < 1 && bounds.width() < ChartUtil.dpToPx(170.0F)) {
			settings.setCount(20);
		}
		layoutChart(true);
		if (getVisibility() == View.GONE) {
			setVisibleBlockDelButton(false);
		}
		addScrollArrows(true);
	}

	/**
	 * Keeps blocks at blockStart + 1 at most: a full list moves its last non-type-2 block to
	 * hidden before adding.
	 */
	public void addBlock(ChartHost block) {
		if (blocks == null) {
			blocks = new Vector<ChartHost>();
		}
		if (hiddenBlocks == null) {
			hiddenBlocks = new Vector<ChartHost>();
		}
		if (names == null) {
			names = new Vector<String>();
		}
		if (blocks.size() > blockStart) {
			ChartHost pre = blocks.get(blocks.size() - 1);
			if (pre.getType() != 2) {
				hiddenBlocks.addElement(pre);
				pre.setCollapsed(true);
				if (!names.contains(block.getName())) {
					names.addElement(block.getName());
				}
				blocks.remove(pre);
			} else {
				pre.setCollapsed(true);
			}
		} else if (blocks.size() == blockStart && hiddenBlocks.size() < 1) {
			if (!names.contains(block.getName())) {
				names.addElement(block.getName());
			}
			block.setPosition(0, 0);

		}
		if (settings.getHasLabel()) {
			block.setCollapsed(true);
		}

		blocks.addElement(block);
		if (hiddenBlocks != null && hiddenBlocks.size() > 0) {
			selectBlockByName();
		}
	}

	/**
	 * True when a visible or hidden block is a known indicator.
	 */
	public boolean hasCandleItem() {
		boolean ok = false;
		if (blocks != null) {
			for (int i = 0; i < blocks.size(); i++) {
				ChartHost blk = blocks.get(i);
				if (ChartUtil.isKnownIndicator(blk.getName())) {
					ok = true;
					break;
				}
			}
		}
		if (hiddenBlocks != null && hiddenBlocks.size() > 0) {
			for (int i = 0; i < hiddenBlocks.size(); i++) {
				ChartHost blk = hiddenBlocks.get(i);
				if (ChartUtil.isKnownIndicator(blk.getName())) {
					ok = true;
					break;
				}
			}
		}
		return ok;
	}

	/**
	 * Sets the start and end indexes of the data.
	 */
	public void setDisplayRange(int n1, int n2) {
		chartController.setStartIndex(n1);
		chartController.setEndIndex(n2);
	}

	/**
	 * Adds a 20 % high indicator block unless present or in label mode.
	 */
	public void addIndicator(String name) {
		if (!hasSeries(name) && !settings.getHasLabel()) {
			ChartHost block = createNamedSeries(0, blocks.size(), name);
			block.setTitle("지표 Data", 1, settings.getZoomLevel());
			block.setBounds(0, (int) (bounds.height() * 0.2), bounds.width() - mode, (int) ((bounds.height() - bottomMargin) * 0.2) + (int) (bounds.height() * 0.2), true);
			addBlock(block);
			block.refresh();
			if (ChartUtil.isKnownIndicator(name)) {
				ChartBaseData base = ChartUtil.getCurrentChart();
				base.selectItem(name);
			}
			setPivotState(pivotEnabled);
		}
	}

	/**
	 * Loads arrays into columns by mode, then the same steps as setData; mode 1 shifts only new
	 * rows.
	 */
	public void applyData(String[] dates, double[] opens, double[] highs, double[] lows, double[] closes, double[] volumes, double[] amounts) {
		if (settings.gap == ChartUtil.TYPE_LOCAL) {
			chartController.setLabels("자료일자", dates);
			chartController.setValues(ChartUtil.symbolCode, closes);
		} else {
			if (ChartUtil.currentCode.equals(ChartUtil.TYPE_D)) {
				chartController.setLabels("자료일자", dates);
				chartController.setValues("data1", highs);
				chartController.setValues("data2", lows);
				chartController.setValues("data3", closes);
				if (opens != null)
					chartController.setValues("data4", opens);
				if (volumes != null)
					chartController.setValues("data5", volumes);
				if (amounts != null)
					chartController.setValues("data6", amounts);
			} else if (settings.animated) {
				chartController.setLabels("자료일자", dates);
				chartController.setValues("data1", lows);
				chartController.setValues("data2", closes);
			} else {
				chartController.setLabels("자료일자", dates);
				chartController.setValues("시가", opens);
				chartController.setValues("고가", highs);
				chartController.setValues("저가", lows);
				chartController.setValues("종가", closes);
				chartController.setValues("기본거래량", volumes);
				if (amounts.length > 0)
					chartController.setValues("거래대금", amounts);
			}
		}
		if (!ChartUtil.getRequestType().equals("requestAddData")) {
			clearIndicators();
			buildPanels();
		}
		ChartInfo info = chartController.info;
		info.name = ChartUtil.removeSubstring(info.name, "ⓚ");
		String symbolName = info.name;
		ChartUtil.symbolName = symbolName;
		ChartUtil.emptyText = ChartUtil.symbolCode;
		if (!ChartUtil.getRequestType().equals("requestAddData")) {
			ChartUtil.getCurrentChart().setCodeName(symbolName.trim());
			restoreTools();
		}
		ChartUtil.getCurrentChart().setPeriodName("");
		ChartUtil.defaultCount = chartController.getCount() + "";
		settings.setOverridden(true);
		if (chartType == 1) {
			adjustPrices(false);
		} else {
			adjustPrices(true);
		}
		// scroll bar mode codes
		int scrollDirection;
		if (chartType == 1) {
			chartController.applyCount();
			scrollDirection = 100002;
		} else {
			if (!settings.glow) {
				settings.setCount(settings.getStepOverride());
			}
			scrollDirection = !settings.getHasLabel() && !settings.getFrozen() ? 100000 : 100003;
		}
		setScrollBar(scrollDirection);
		try {
			refreshSeries();
		} catch (ArrayIndexOutOfBoundsException ex) {
		}
		dataSet.refresh();
		ChartUtil.getCurrentChart().setCountText("");
		// Signal mode starts at the newest bar and builds the signal table.
		if (settings.signalMode && settings.maxIndex < 0) {
			settings.maxIndex = chartController.getCount() - 1;
		}
		if (settings.signalMode) {
			buildSignalTable();
		}
		refresh();
		ChartUtil.isRequesting = false;
		if (settings.gap != ChartUtil.TYPE_LOCAL && blocks != null) {
			for (int i = 0; i < blocks.size(); i++) {
				ChartHost blk = blocks.get(i);
				if (ChartUtil.isKnownIndicator(blk.getName())) {
					selectedIndex = i;
					ChartBaseData base = ChartUtil.getCurrentChart();
					base.selectItem(blk.getName());
					break;
				}
			}
		}
		settings.setOverridden(false);
	}

	/**
	 * Same as addIndicator without selection or pivot update.
	 */
	public void addIndicatorSilently(String id) {
		if (!hasSeries(id)) {
			if (!settings.getHasLabel()) {
				ChartHost block = createNamedSeries(0, blocks.size(), id);
				block.setTitle("지표 Data", 1, settings.getZoomLevel());
				block.setBounds(0, (int) (bounds.height() * 0.2), bounds.width() - mode,
						(int) ((bounds.height() - bottomMargin) * 0.2) + (int) (bounds.height() * 0.2), true);
				addBlock(block);
				block.refresh();
				layoutChart(false);
			}
		}
	}

	/**
	 * Hides the keyboard and clears the text field's focus.
	 */
	public void hideKeyboard() {
		String packName = this.getContext().getPackageName();
		int resid = this.getContext().getResources().getIdentifier("analtooltextfield_middle", "id", packName);
		EditText suggestedEdit = (EditText) rightPanel.findViewById(resid);
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(suggestedEdit.getWindowToken(), 0);
		suggestedEdit.clearFocus();
	}

	/**
	 * Parses the header, applies options and loads the range; no bar data is copied here.
	 */
	public void onDataReceived(byte[] data, String candleType) {
		setVisibleCoverButton(false);
		synchronized (this) {
			if (settings.gap == ChartUtil.TYPE_LOCAL) {
				setCompareData_header(data);
				ChartUtil.isRequesting = false;
				return;
			}
			if (data == null || data.length < 20) {
				ChartUtil.showToast(context, "조회된 데이터가 없습니다.");
				ChartUtil.isRequesting = false;
				ChartUtil.getCurrentChart().setCodeName(ChartUtil.symbolName);
				ChartUtil.compareCode = "";
				return;
			}
			if (candleTypeName == null || candleTypeName.length() < 1) {
				candleTypeName = "캔들";
			}
			Hashtable<String, String> table = dataParser.parse(ChartUtil.currentCode, data);
			if (ChartUtil.realType == null) {
				ChartUtil.realType = "S31";
			}
			ChartInfo info = chartController.info;
			info.codeType = ChartUtil.realType;
			info.symbol = ChartUtil.symbolCode;
			String change = "", chgrate = "";
			tmpValue = 0;
			int bojoLen = 0;
			if (ChartUtil.currentCode.equals(ChartUtil.TYPE_A) || ChartUtil.currentCode.equals(ChartUtil.TYPE_D)) {
				try {
					info.name = table.get("name");
					info.price = table.get("price");
					info.sign = table.get("sign");
					info.volume = table.get("volume");
					info.nkey = table.get("nkey");
					info.open = table.get("open");
					info.high = table.get("high");
					info.low = table.get("low");
					change = table.get("change");
					chgrate = table.get("chgrate");
					ChartUtil.compareCode = table.get("nkey");
					tmpValue = Integer.parseInt(table.get("tmp"));
					bojoLen = Integer.parseInt(table.get("bojoLen"));
				} catch (Exception ex) {
					ChartUtil.showToast(context, ex.getMessage());
					ChartUtil.isRequesting = false;
					return;
				}
			} else if (ChartUtil.currentCode.equals(ChartUtil.TYPE_B)) {
				try {
					info.name = table.get("name");
					info.price = table.get("price");
					info.sign = table.get("sign");
					info.volume = table.get("volume");
					info.nkey = table.get("nkey");
					info.open = table.get("open");
					info.high = table.get("high");
					info.low = table.get("low");
					info.prevVolume = table.get("prevol").trim();
					change = table.get("change");
					chgrate = table.get("chgrate");
					ChartUtil.compareCode = table.get("nkey");
					tmpValue = Integer.parseInt(table.get("tmp"));
					bojoLen = Integer.parseInt(table.get("bojoLen"));
				} catch (Exception ex) {
					System.out.println(ex.getMessage());
					ChartUtil.showToast(context, ex.getMessage());
					ChartUtil.isRequesting = false;
					return;
				}
			} else if (ChartUtil.currentCode.equals(ChartUtil.TYPE_C)) {
				try {
					info.name = table.get("name");
					info.price = table.get("price");
					info.sign = table.get("sign");
					info.volume = table.get("volume");
					info.nkey = table.get("nkey");
					info.open = table.get("open");
					info.high = table.get("high");
					info.low = table.get("low");
					change = table.get("change");
					chgrate = table.get("chgrate");
					ChartUtil.compareCode = table.get("nkey");
					tmpValue = Integer.parseInt(table.get("tmp"));
					bojoLen = Integer.parseInt(table.get("bojoLen"));
				} catch (Exception ex) {
					System.out.println(ex.getMessage());
					ChartUtil.showToast(context, ex.getMessage());
					ChartUtil.isRequesting = false;
					return;
				}
			}
			// Price sign removed.
			if (info.price.startsWith("-") || info.price.startsWith("+")) {
				info.price = info.price.substring(1);
			}
			// Cleared so updateQuote reseeds it.
			chartController.info.lastValue = "";
			if (bojoLen < 0) {
				refresh();
				ChartUtil.isRequesting = false;
				return;
			}
			chartController.resetStatus("");
			String msg = table.get("bojomsg");
			StringTokenizer st1 = new StringTokenizer(msg, "@");
			while (st1.hasMoreTokens()) {
				String token = st1.nextToken();
				int loc = token.indexOf('=');
				if (loc != -1) {
					String k = new String(token.substring(0, loc));
					String v = new String(token.substring(loc + 1));
					applyOption(k, v);
				}
			}
			if (mainBlock != null) {
				for (int i = 0; i < mainBlock.getIndicators().size(); i++) {
					Indicator ind = mainBlock.getIndicators().get(i);
					if (ind.title.equals("일본식봉")) {
						ChartSeries s = ind.getSeries().get(0);
						if (!ChartUtil.chartEngine.priceLabel.equals("")) {
							s.label = ChartUtil.chartEngine.priceLabel;
						} else if (ChartUtil.useAdjustedPrice
								&& (chartController.info.rawType.equals("0") || chartController.info.rawType.equals("7"))
								&& (chartController.getPeriodType() == 1
										|| chartController.getPeriodType() == 2
										|| chartController.getPeriodType() == 3)) {
							s.label = "가격(수정)";
						} else {
							s.label = "가격";
						}
						mainBlock.refresh();
						break;
					}
				}
			}
			if (!settings.animated && !settings.mirrored) {
				// Period 5 with market kind 1 shows a line.
				applyChartType(chartController.getPeriodType() == 5 && chartController.getMarketKind() == 1 ? "라인" : candleTypeName);
				if (candleType.equals("라인")) {
					setCandleType(candleType);
				}
			}
			// period code (1..8) to kind code
			int[] kinds = { 2, 3, 4, 1, 0, 2, 6, 5 };
			info = chartController.info;
			if (chartController.getPeriodType() > 0 && chartController.getPeriodType() < 9) {
				info.kindCode = kinds[chartController.getPeriodType() - 1] + "";
			}
			// the period as the saved setups store it
			info.dataTypeName = info.kindCode;
			info.valueOfMin = "" + chartController.getStep();
			info.typeCode = chartController.getMarketKind() + "";
			ChartUtil.kindCode = info.kindCode;
			ChartUtil.typeCode = info.typeCode;
			info.change = change;
			if (info.change.startsWith("-") || info.change.startsWith("+")) {
				info.change = info.change.substring(1);
			}
			// A doubled minus loses one sign.
			if (chgrate.startsWith("--")) {
				chgrate = chgrate.substring(1);
			}
			info.changeRate = ChartUtil.formatNumberString(chgrate, 2, 3) + "%";
			if (chartType == 1) {
				chartController.setTicks(tmpValue);
			} else {
				flushPendingKeys();
				pauseController();
				chartController.loadRange(tmpValue);
			}
			if (tmpValue == 0) {
				if (autoScroll) {
					buildSeriesBindings();
				}
				refresh();
				ChartUtil.isRequesting = false;
				return;
			}
			if (autoScroll) {
				buildSeriesBindings();
			}
		}
	}

	/**
	 * Adds a legend item.
	 */
	public void addListener(LegendItem listener) {
		legendItems.addElement(listener);
	}

	/**
	 * Like addSeriesToBlock; the main block also relays out and hides.
	 */
	public void addSeriesToBlocks(String name) {
		if (name.equals("거래량이동평균")) {
			if (blocks != null) {
				for (int i = 0; i < blocks.size(); i++) {
					ChartHost block = blocks.elementAt(i);
					if (block.getName().equals("거래량")) {
						Vector<Indicator> inds = block.getIndicators();
						for (int k = 0; k < inds.size(); k++) {
							Indicator ind = inds.elementAt(k);
							if (name.equals(ind.getTitle())) {
								return;
							}
						}
						block.addIndicator(name);
						block.refresh();
						setPivotState(pivotEnabled);
					}
				}
			}
			if (hiddenBlocks != null) {
				for (int i = 0; i < hiddenBlocks.size(); i++) {
					ChartHost block = hiddenBlocks.elementAt(i);
					if (block.getName().equals("거래량")) {
						Vector<Indicator> inds = block.getIndicators();
						for (int k = 0; k < inds.size(); k++) {
							Indicator ind = inds.elementAt(k);
							if (name.equals(ind.getTitle())) {
								return;
							}
						}
						block.addIndicator(name);
						block.refresh();
						setPivotState(pivotEnabled);
					}
				}
			}
		} else {
			if (mainBlock != null) {
				ChartHost block = mainBlock;
				Vector<Indicator> inds = block.getIndicators();
				for (int k = 0; k < inds.size(); k++) {
					Indicator ind = inds.elementAt(k);
					if (name.equals(ind.getTitle())) {
						return;
					}
				}
				mainBlock.addIndicator(name);
				mainBlock.refresh();
				layoutChart(true);
				mainBlock.setVisible(false);
			}
		}
	}

	/**
	 * A shorter input stops the copy, leaving zeros.
	 */
	public void updateValues(String field, double[] values) {
		double[] tmp = new double[chartController.getCount()];
		try {
			System.arraycopy(values, 0, tmp, 0, chartController.getCount());
		} catch (ArrayIndexOutOfBoundsException ex) {
		}
		chartController.setValues(field, tmp);
		if (field.equals("거래대금회전율") || field.equals("종목거래량회전율")) {
			chartController.setScaleLabel(field, "x0.01");
		}
		refresh();
		ChartBaseData base = ChartUtil.getCurrentChart();
		// Playback steps to the next known indicator, then stops or restarts.
		if (selectedIndex >= 0) {
			if (compactMode) {
				if (hiddenBlocks != null && hiddenBlocks.size() > 0) {
					for (int i = selectedIndex + 1; i < hiddenBlocks.size(); i++) {
						ChartHost blk = hiddenBlocks.get(i);
						if (ChartUtil.isKnownIndicator(blk.getName())) {
							base.selectItem(blk.getName());
							selectedIndex = i;
							return;
						}
					}
					compactMode = false;
					selectedIndex = -1;
					if (base.loopEnabled) {
						base.loopEnabled = true;
						base.restartPlayback();
					} else {
						base.stopPlayback();
					}
				}
				return;
			}

			for (int i = selectedIndex + 1; i < blocks.size(); i++) {
				ChartHost blk = blocks.get(i);
				if (ChartUtil.isKnownIndicator(blk.getName())) {
					base.selectItem(blk.getName());
					selectedIndex = i;
					return;
				}
			}
			compactMode = false;
			selectedIndex = -1;
			if (base.loopEnabled) {
				base.loopEnabled = true;
				base.restartPlayback();
			} else {
				base.stopPlayback();
			}
		}
	}

	/**
	 * The mirror of the branch in scrollToPoint that moves back: the window moves toward the
	 * newest bars by the bars the touch moved, and stops at the last bar.
	 */
	private void touchPointUnused(Point point, int bars) {
		this.downPoint.x = point.x;
		int last = Math.max(chartController.getCount() - settings.getCount(), 0);
		// Dot 100, count 50, total 200 and 5 bars give 105; the cap is 150.
		settings.setDotSize(Math.min(settings.getDotSize() + bars, last));
	}

	/**
	 * The crosshair's value table, shown over the chart.
	 */
	private void showCrosshairPanel() {
		addOverlayView();
		if (tableView != null) {
			tableView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The zoom buttons over the chart, made once: "+" shows fewer bars, "-" more.
	 */
	private void addZoomButtons() {
		// Made once.
		if (actionButton != null) {
			return;
		}
		actionButton = new Button(context);
		actionButton.setText("+");
		actionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				updateScrollPosition();
			}
		});
		closeButton2 = new Button(context);
		closeButton2.setText("-");
		closeButton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				centerScroll();
			}
		});
		actionButton.setVisibility(View.GONE);
		closeButton2.setVisibility(View.GONE);
		parentLayout.addView(actionButton);
		parentLayout.addView(closeButton2);
	}

	/**
	 * Places the zoom buttons at the chart's bottom right, above the time axis.
	 */
	private void showZoomButtons() {
		int size = (int) ChartUtil.dpToPx(36);
		ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) getLayoutParams();
		Button[] buttons = {closeButton2, actionButton};
		for (int i = 0; i < buttons.length; i++) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
			// "-" sits at the right, "+" one size left.
			params.leftMargin = margins.leftMargin + bounds.right - settings.bottomPad - size * (i + 1);
			params.topMargin = margins.topMargin + bounds.bottom - settings.margin - size;
			buttons[i].setLayoutParams(params);
		}
	}

	/**
	 * The page marks shown for a second after paging back (left) or forward (right): made and
	 * attached once, hidden until used.
	 */
	private void addScrollArrows(boolean attach) {
		if (attach && blockDelImage == null) {
			blockDelImage = new ImageView(context);
			coverImage = new ImageView(context);
			ImageView[] marks = {blockDelImage, coverImage};
			ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) getLayoutParams();
			for (int i = 0; i < marks.length; i++) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) ChartUtil.dpToPx(16), (int) ChartUtil.dpToPx(48));
				// Left mark at the edge, right mark 16 dp in.
				params.leftMargin = margins.leftMargin + (i == 0 ? 0 : bounds.right - settings.bottomPad - (int) ChartUtil.dpToPx(16));
				params.topMargin = margins.topMargin + bounds.height() / 2 - (int) ChartUtil.dpToPx(24);
				marks[i].setBackgroundColor(Color.argb(96, 0, 0, 0));
				marks[i].setVisibility(View.GONE);
				parentLayout.addView(marks[i], params);
			}
		} else if (!attach && blockDelImage != null) {
			blockDelImage.setVisibility(View.GONE);
			coverImage.setVisibility(View.GONE);
		}
	}
}
