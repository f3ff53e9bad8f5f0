package app.chart;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ResultListener;
import app.chart2.AxisLabelPainter;
import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartListener;
import app.chart.draw2.ChartRenderer;
import app.chart.host.ChartHost;
import app.chart.indicator.Indicator;
import app.chart.legend.LegendItem;
import app.chart.refresh.Refreshable;
import app.chart.series.AccelerationArc;
import app.chart.series.BarOverlay;
import app.chart.series.BaseTool;
import app.chart.series.CycleSection;
import app.chart.series.DotOverlay;
import app.chart.series.ElliottWave;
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
import app.chart.series.PitchFork;
import app.chart.series.RectangleTool;
import app.chart.series.RegressionChannel;
import app.chart.series.SlantedLineTool;
import app.chart.series.StepOverlay;
import app.chart.series.ThirdsLine;
import app.chart.series.TwoPointLineTool;
import app.chart.series.VerticalLine;
import app.chart.ui.ChartUtil;
import app.chart.ui.PacketParser;

import app.chart.base.ChartBaseController;
import app.chart.base.ChartCore;
import app.chart.base.ChartTableView;

import java.util.Hashtable;
import java.util.Vector;

public class ChartView extends View implements Refreshable, ChartListener, TextView.OnEditorActionListener  {

    private static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    private static final int tapTimeout = ViewConfiguration.getTapTimeout();


	public boolean pivotDirty;
	private RelativeLayout overlayLayout;
	Vector<BaseTool> blockTypes;

	private Vector<String> pendingKeys;

	float dragStartY;
	public  ChartTableView chart2;

	public Vector<BaseTool> drawTools;

	public ChartHost mainBlock;

	public Vector<BaseTool> eventListeners;

	public BaseTool selectedTool;

   protected AxisLabelPainter dataSet;

	private Button menuButton;
	public Vector<String> names;

	public ResultListener listener;

	public boolean dirty2;
   int lastIndex2;
   private Thread animThread;

   protected ChartCore chart = null;


	private int mode = 0;
	private int dataCount = 0;
	private String currDateType = "";

	private ChartHost dragBlock;
	private ChartSeries dragTerm;
	public boolean dirty;
	public Vector<ChartHost> blocks;
	public Vector<Indicator> graphs = new Vector<Indicator>();
	public Vector<ChartHost> hiddenBlocks = null;
	private ChartHost[] changeableBlocks = new ChartHost[2];
	protected Point lastPoint = new Point();
	private int clickCount = 0;
	private boolean blocked = false;

	protected Point downPoint;
	Point touchPoint;

	int tmpValue = 0;

	public int chartType = 0;

	public boolean autoScroll = false;
	public Rect bounds = new Rect();

	boolean dirtyFlag = false;

	boolean dragging = false;
	public boolean drawing = false;
	String action = "";
	private boolean analysisOn = false;
	public String candleTypeName = null;
	public PopupWindow settingsPopup = null;
	public PopupWindow tooltipPopup = null;

	int blockIndex = 0;
	public Handler uiHandler;

	public Handler timerHandler;

	public Handler hideHandler;

	public Handler dataHandler;
	AnimationSet animSet = new AnimationSet(true);
	Animation fadeIn  = new AlphaAnimation( 0, 1 );
	Animation fadeAnim  = new AlphaAnimation( 1, 0 );

	private int scrollOffset = 0;
	private long lastTouchTime = 0;
	private float lastTouchX = 0;
	public int selectedIndex = -1;

	protected Vector<String> dateLabels = null;
	protected Vector<String> columnNames = null;
	protected Vector<String> termNames = null;
	public int dataState = 0;
	private boolean hasPending = false;

	private boolean dataChanged = false;
	private Context context = null;

	private Bitmap buffer = null;
	private Canvas canvas = null;

	boolean compactMode = false;
	private boolean autoScroll2 = false;
	private boolean itemHidden = false;
	private int lastDateIndex = -1;

	/**
	 * Runs on a worker thread, so it redraws with postInvalidate rather than invalidate. Each
	 * outer pass moves up to 5 steps of width/25. On a 500 px wide view that is 20 px per step and
	 * 100 px per pass, with a 50 ms pause between passes.
	 */
	private Runnable flingRunnable = new Runnable() {
		public void run() {
			try{
				int send = Math.abs(scrollOffset);
				boolean drawChart = true;

				// The outer loop runs at most |scrollOffset| passes, whatever the sign of the
				// offset.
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

						// Each step reports whether the chart could still move. A false result
						// ends the whole fling and clears scrollOffset, so the outer loop stops at
						// the first edge instead of using up the remaining passes.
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

				scrollOffset = 0;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};

	int columnCount = 1;

	/**
	 * Every callback returns false, so this listener does not consume any event. It exists so the
	 * detector can report double taps.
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

		public boolean onDoubleTap(MotionEvent e) {
			// The double tap is always consumed, but it only pages the chart when the renderer has
			// no label.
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

	private PacketParser dataParser = new PacketParser();
	private boolean pivotEnabled = false;
	private int offsetX = 0;
	private int bottomMargin = 0;
	Vector<Hashtable<String, String>> savedItems = null;
	Rect clipRect = new Rect();
	ChartHost targetBlock = null;
	Rect dragRect = null;
	int startX = 0;
	int startY = 0;
	int endX = 0;
	int endY = 0;
	Point anchorPoint = new Point(0, 0);
	int buttonState;
	ImageView blockDelImage;
	ImageView coverImage;
	Button actionButton;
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
	public RelativeLayout parentLayout;

	private GestureDetector gestureDetector;

	public ChartData chartController;
	public ChartRenderer settings;
	Vector<LegendItem> legendItems;
	private int blockStart;
	private int blockEnd;
	Bitmap bufferA;
	Bitmap bufferB;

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

		// A Handler made with no Looper binds to the Looper of the thread running this
		// constructor, so the view must be built on a thread that has one, normally the UI thread.
		// Messages then reach these callbacks on that thread.
		if (uiHandler == null) {
			uiHandler = (new Handler() {
				public void handleMessage(Message msg) {
					handleTouchPress();
				}
			});
		}
		if (timerHandler == null) {
			timerHandler = (new Handler() {
				public void handleMessage(Message msg) {
					hideNavButtons();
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
					hideLoadingIcon();
				}
			});
		}

		// The set was built with shareInterpolator true, so this accelerating curve drives both
		// the 300 ms fade-in and the 400 ms fade-out.
		animSet.setInterpolator(new AccelerateInterpolator());

		fadeIn.setDuration(300);
		fadeAnim.setDuration(400);
		animSet.addAnimation(fadeIn);
		animSet.addAnimation(fadeAnim);

		gestureDetector = new GestureDetector(context, gestureListener);


		gestureDetector.setOnDoubleTapListener(doubleTapListener);

		chartController = new ChartData();
		settings = new ChartRenderer();
		legendItems = new Vector<LegendItem>();


		Configuration config = getResources().getConfiguration();
		// A "honeycomb" OS name always gives 10. Otherwise the value is 3 in landscape and 5 in
		// any other orientation, read once at construction.
		blockStart = ChartUtil.osVersionName.equals("honeycomb") ? 10 : (config.orientation == Configuration.ORIENTATION_LANDSCAPE ? 3
				: 5);
		blockEnd = 0;
		dateLabels = new Vector<String>();
		columnNames = new Vector<String>();
		termNames = new Vector<String>();


		String imageName = "img_handler_line";
		// ChartUtil.anchorView must already be set before this view is built. getIdentifier
		// returns 0 for a missing drawable, and decodeResource then gives null, so bufferA and
		// bufferB may be null.
		int resId = ChartUtil.anchorView.getContext().getResources().
				getIdentifier(imageName, "drawable", ChartUtil.anchorView.getContext().getPackageName());
		bufferA = BitmapFactory.decodeResource(ChartUtil.anchorView.getContext().getResources(), resId);

		imageName = "img_handler_point";
		resId = ChartUtil.anchorView.getContext().getResources().
				getIdentifier(imageName, "drawable", ChartUtil.anchorView.getContext().getPackageName());
		bufferB = BitmapFactory.decodeResource(ChartUtil.anchorView.getContext().getResources(), resId);


	}

	/**
	 * 해당좌표 포인트로 스크롤 이동
	 */
	private boolean scrollToPoint(Point point, boolean dataRequest) {
		final int currX = toPixels(this.downPoint.x);
		final int targetX = toPixels(point.x);
		final int currMark = this.chartController.getWidth() - this.settings.getCount();
		final int currDot = this.settings.getDotSize();

		int newDot = 0;
		if (targetX > currX) {
			// downPoint only moves in this direction, so later calls measure from the last point
			// that moved the chart.
			this.downPoint.x = point.x;
			// With dataRequest false, as in the fling, this branch always runs, so a fling never
			// asks for more data. It only clamps at zero and returns false.
			if (currDot > 0 || !dataRequest) {
				// The dot size drops by the pixel distance moved. With currDot 30 and a 20 px
				// move, newDot is 10. A 40 px move gives -10, so the size is clamped to 0 and the
				// call returns false.
				newDot = currDot - (targetX - currX);
				if (newDot < 0) {
					this.settings.setDotSize(0);
					if (dataRequest) this.refresh();
					return false;
				}
			} else {
				// dataChanged keeps more than one add-data request from going out while earlier
				// data has not arrived. Nothing shown here clears it.
				if (dataChanged) return false;

				// 데이터 추가 요청
				if (settings.gap != ChartUtil.defaultKind) {
				    ((ChartBaseController) ChartUtil.chartManager.owner.controller).sendRequest("requestAddData");
				    dataChanged = true;
				}
			}

			// When the add-data branch runs, newDot is still 0, so the dot size stays at 0.
			this.settings.setDotSize(newDot);
		} else if (targetX < currX) {
			this.touchPointUnused();
		}

		if (dataRequest) this.refresh();

		return true;

	}
}
