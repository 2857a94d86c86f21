/*
 * Runs a sliding-picture puzzle. onCreate reads the Game and difficulty from the Intent, initData
 * scales the chosen picture to the screen, and the first tap on the start switch calls initGame to
 * cut it into a size×size grid of Box tiles, blank the bottom-right one and shuffle them through
 * GameTools. Taps on the picture go to imageTouchListener, which either slides a tile into the
 * neighbouring blank or, in exchange mode, swaps any two tiles; on the rotating difficulty the
 * rotate buttons turn the selected tile. The hint button runs getNextStep on a worker thread and
 * posts CALC_PATH, so MyHandlerCallback redraws on the main thread. Each move ends with
 * verifyWinned and drawBox, which repaints the grid and records the blank cell in emptyBoxX and
 * emptyBoxY.
 */
package org.vv.gameCell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;
import java.util.Random;

import org.vv.business.Commons;
import org.vv.business.GDTBanner;
import org.vv.business.GameTools;
import org.vv.business.ImageUtils;
import org.vv.business.SoundLibrary;
import org.vv.business.XmlUtils;
import org.vv.vo.Box;
import org.vv.vo.Game;

public class GameActivity extends Activity {

	Bitmap newb;
	Canvas canvasTemp;

	/**
	 * Set by StartGameEvent and cleared on a win; while true, leaving the screen asks for
	 * confirmation first.
	 */
	boolean isStart = false;// 开始自由和暂停状态

	boolean isPause = true;// 暂停或自由
	/**
	 * Size of the scaled picture from initData; the width is the smaller screen side and the
	 * height keeps the picture's aspect ratio.
	 */
	int newWidth;
	int newHeight;

	/**
	 * Pixel size of one grid cell. Tile bitmaps are 2 px smaller in each direction, which leaves a
	 * visible gap between tiles.
	 */
	int imgWPerSize;
	int imgHPerSize;
	/**
	 * Whole scaled picture, the source of every tile and what is shown while paused.
	 */
	Bitmap resizedBitmap;

	ImageView ivMain;
	ImageView ivRedo;
	ImageView ivWin;
	ImageView ivMode;
	ImageView ivStartGame;

	// 计算路径完成的消息ID
	private static final int CALC_PATH = 4097;

	/**
	 * Grid offset inside ivMain, used both for drawing and for mapping touches to cells, so both
	 * must change together.
	 */
	int leftOffset = 0;
	int topOffset = 0;

	/**
	 * Stays 3 when the chosen difficulty matches none of the cases in onCreate.
	 */
	int size = 3;

	GameTools gameTools;

	/**
	 * Indexed [row][column]; a tile's id is row * size + column of its solved position.
	 */
	Box[][] boxes; // 实际使用的数组
	int emptyNum; // 空格的ID

	Game game;

	/**
	 * Row (X) and column (Y) of the blank cell. drawBox sets them when it meets a cell with no
	 * bitmap; getNextStep and exchange-mode swaps update them directly.
	 */
	int emptyBoxX;
	int emptyBoxY;

	boolean isComplete = false; // 判断是否完成全部步骤
	int countStep = 0;

	boolean isExchangeMode = false;

	/**
	 * Created with the activity on the main thread, so the callback runs on the main looper even
	 * for messages sent from the hint thread.
	 */
	Handler handler = new Handler(new MyHandlerCallback());

	Button btnRotateRight;
	Button btnRotateLeft;

	/**
	 * First tile picked in exchange mode, with its row in selX and column in selY; null means
	 * nothing is selected.
	 */
	Box selectedBox;
	int selX, selY;

	/**
	 * Queued hint moves. Null makes getNextStep solve again from the current layout; any tap on
	 * the board resets it to null.
	 */
	Queue<Integer> steps;
	int selectDifficult; // 用户选择的难度

	TextView tv_xy;

	boolean isRotate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.game);

		btnRotateLeft = findViewById(R.id.btn_rotate_left);
		btnRotateRight = findViewById(R.id.btn_rotate_right);
		btnRotateLeft.setVisibility(View.GONE);
		btnRotateRight.setVisibility(View.GONE);

		ivWin = findViewById(R.id.iv_win);
		ivWin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
			}
		});
		ivWin.setVisibility(View.GONE);

		ivRedo = findViewById(R.id.iv_redo);
		ivRedo.setVisibility(View.GONE);

		ivRedo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The hint does nothing before the game starts or while it is paused.
				if (!isStart || isPause) {
					return;
				}
				// These stay disabled while the worker thread changes the board; the CALC_PATH
				// handler turns them back on.
				ivRedo.setEnabled(false);
				ivMain.setEnabled(false);
				ivMode.setEnabled(false);
				new Thread(new Runnable() {

					@Override
					public void run() {
						getNextStep();

						handler.sendEmptyMessage(CALC_PATH);

					}
				}).start();

			}
		});

		ivMode = findViewById(R.id.iv_mode);
		ivMode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Exchange mode can be toggled only during a running, unfinished game.
				if(isComplete || !isStart || isPause){ //完成或,不是开始状态时
					return;
				}
				isExchangeMode = !isExchangeMode;
				SoundLibrary.getInstance().play(Commons.SOUND_LEVEL);
				if (isExchangeMode) {
					ivMode.setImageResource(R.drawable.round_red_btn);
					Toast toast = Toast.makeText(GameActivity.this, getString(R.string.mode1),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, ImageUtils.dip2px(GameActivity.this, 80));
					toast.show();
					//空格位置显示原图
					if(boxes != null){
						boxes[emptyBoxX][emptyBoxY].setBitmap(emptyBitmap);
					}
					drawBox();
					
					ivMain.startAnimation(AnimationUtils.loadAnimation(GameActivity.this, R.anim.vv_shake));
				} else {
					// Leaving exchange mode drops the selection, so the rotate buttons for it are
					// hidden as well.
					if(isRotate){
						btnRotateLeft.setVisibility(View.GONE);
						btnRotateRight.setVisibility(View.GONE);
					}
					selectedBox = null;
					ivMode.setImageResource(R.drawable.round_blue_btn);
					Toast toast = Toast.makeText(GameActivity.this, getString(R.string.mode2),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, ImageUtils.dip2px(GameActivity.this, 80));
					toast.show();
					//空格位置镂空
					if(boxes != null){
						boxes[emptyBoxX][emptyBoxY].setBitmap(null);
					}
					drawBox();
					ivMain.startAnimation(AnimationUtils.loadAnimation(GameActivity.this, R.anim.vv_shake));
				}

			}
		});

		btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isStart) {
					dialog();
				} else {
					finish();
					overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);// 后退覆盖动画
				}
			}
		});

		Intent intent = getIntent();
		game = (Game) intent.getSerializableExtra("step");

		selectDifficult = intent.getIntExtra("selectDifficult", 0);

		// Difficulties 0 to 3 give grids of 2×2 to 5×5; for example 2 gives size 4.
		if (selectDifficult <= 3) { // 正常难度
			ivMode.setVisibility(View.GONE);
			size = selectDifficult + 2;

			// The hint button shows only for the 2×2 and 3×3 grids.
			if (selectDifficult <= 1) {
				ivRedo.setVisibility(View.VISIBLE);
			}

		} else if (selectDifficult == 4) { // 特以难度,带旋转
			isRotate = true;
			size = 5;
		} else if (selectDifficult == 10) { // 特殊游戏
			size = 4;
		}

		ivStartGame = findViewById(R.id.iv_start_game);

		ivStartGame.setOnClickListener(new StartGameEvent());

		tv_xy = findViewById(R.id.tv_xy);
		tv_xy.setText(getString(R.string.start));

		ivMain = findViewById(R.id.iv_main);

		// 监听移动事件
		ivMain.setOnTouchListener(imageTouchListener);

		// Needs game from the Intent and ivMain already found, because it loads the picture and
		// puts it into ivMain.
		initData(); // 初始化图片数据到内存

		btnRotateLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 选中的格子向左旋转90度
				Matrix matrix = new Matrix();
				// The rotation is around the tile centre, and the whole tile is turned, so a tile
				// of an oblong picture swaps its width and height.
				matrix.setRotate(-90, imgWPerSize / 2, imgHPerSize / 2);
				// Only reachable after a tile is selected, since the buttons are shown only then;
				// the selected tile's bitmap is replaced with a rotated copy.
				Bitmap dstbmp = Bitmap.createBitmap(boxes[selX][selY].getBitmap(), 0, 0,
						boxes[selX][selY].getBitmap().getWidth(), boxes[selX][selY].getBitmap().getHeight(), matrix, true);
				boxes[selX][selY].setBitmap(dstbmp);

				// The rotate type counts quarter turns; pass only accepts tiles whose type is back
				// to 0.
				int rotateType = boxes[selX][selY].getRotateType();
				boxes[selX][selY].setRotateType((rotateType - 1) % 4);
				drawBox();
				System.out.println("rotate:" + boxes[selX][selY].getRotateType());
				verifyWinned();
				SoundLibrary.getInstance().play(Commons.D0);
			}
		});
		btnRotateRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 选中的格子向右旋转90度
				Matrix matrix = new Matrix();
				matrix.setRotate(90, imgWPerSize / 2, imgHPerSize / 2);
				Bitmap dstbmp = Bitmap.createBitmap(boxes[selX][selY].getBitmap(), 0, 0,
						boxes[selX][selY].getBitmap().getWidth(), boxes[selX][selY].getBitmap().getHeight(), matrix, true);
				boxes[selX][selY].setBitmap(dstbmp);

				int rotateType = boxes[selX][selY].getRotateType();
				// Four right turns bring the type back to 0, for example 3 + 1 = 4, and 4 % 4 = 0.
				boxes[selX][selY].setRotateType((rotateType + 1) % 4);

				drawBox();
				System.out.println("rotate:" + boxes[selX][selY].getRotateType());
				verifyWinned();
				SoundLibrary.getInstance().play(Commons.D0);
			}
		});

		// GDT banner 广告
		new GDTBanner(this);
	}

	/**
	 * 处理不同线程的UI消息.因为游戏除了主线程的UI处理以外,还有计算线程
	 */
	class MyHandlerCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			// Runs on the main thread after one hint step: updates the move count, checks for a
			// win, repaints and re-enables the controls.
			if (msg.what == CALC_PATH) {

				tv_xy.setText(getString(R.string.move_count) + countStep);
				verifyWinned();
				drawBox();
				ivMain.setEnabled(true);
				ivRedo.setEnabled(true);
				ivMode.setEnabled(true);

			}
			return true;
		}

	}

	Button btnBack;
	Bitmap emptyBitmap;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

	/**
	 * 加载用户选择的图片
	 */
	private void initData() {

		BitmapFactory.Options options = new BitmapFactory.Options();

		/**
		 * 图片解码，如果不设置，有些图片可能透明度底
		 **/
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inSampleSize = 1;

		Bitmap b = null;
		// A custom picture is read from the app's external "images" directory; any other is opened
		// from the assets by its name.
		if (game.isCustom()) {

			b = BitmapFactory.decodeFile(new File(getExternalFilesDir("images"), game.getImgName()).getAbsolutePath(),options);

		}else {
			InputStream is = null;
			try {
				is = this.getAssets().open(game.getImgName());
				b = BitmapFactory.decodeStream(is, null, options);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// 获得屏幕分辨率，为缩放图片大小提供依据
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// With both offsets 0, the usable area is the full screen.
		int szY = dm.heightPixels - topOffset * 2;
		int szX = dm.widthPixels - leftOffset * 2;

		// 获取原始图片的大小
		int imgWidth = b.getWidth();// 获取图像的宽和高
		int imgHeigh = b.getHeight();

		// The grid width is the smaller screen side: on a 1080×1920 screen newWidth is 1080.
		newWidth = szX;
		
		//根据屏幕尺寸缩放正方形 
		if (szY < szX) {
			newWidth = szY;
		}

		//按比例缩放图片
		float scaleWidth = (float) newWidth / imgWidth;
		newHeight = (int) (imgHeigh * scaleWidth);

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleWidth);
		resizedBitmap = Bitmap.createBitmap(b, 0, 0, imgWidth, imgHeigh, matrix, true);
		ivMain.setImageBitmap(resizedBitmap);

	}

	/**
	 * 切分图片生成格子,并打乱顺序
	 */
	private void initGame() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

		paint.setAntiAlias(true);

		paint.setStyle(Paint.Style.FILL);
		float[] direction = new float[] { 45, 45, 45 };
		EmbossMaskFilter emboss = new EmbossMaskFilter(direction, 0.8f,// 设定环境光亮度
				5, 3.5f);// 选择要应用的反射等级
		paint.setMaskFilter(emboss);

		// With newWidth 1080 and size 3 each cell is 360 px wide and each tile bitmap 358 px.
		imgWPerSize = newWidth / size;
		imgHPerSize = newHeight / size;
		boxes = new Box[size][size];

		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {

				int rotateType = 0;

				boxes[i][j] = new Box();

				// 随机旋转
				if (isRotate) {
					// Each tile gets a random 0 to 3 quarter turns, stored as its rotate type, so
					// the player must undo them before pass succeeds.
					rotateType = new Random().nextInt(4);

					Matrix m = new Matrix();
					m.setRotate(rotateType * 90, imgWPerSize - 2, imgHPerSize - 2);
					Bitmap dstbmp = Bitmap.createBitmap(resizedBitmap, j * imgWPerSize, i
							* imgHPerSize, imgWPerSize - 2, imgHPerSize - 2, m, true);

					boxes[i][j].setBitmap(dstbmp);

				} else {
					// Unrotated tiles are copied into an RGB_565 bitmap through the embossed
					// paint.
					Bitmap bm = Bitmap.createBitmap(imgWPerSize - 2, imgHPerSize - 2,
							Bitmap.Config.RGB_565);
					Canvas canvas = new Canvas(bm);
					canvas.drawBitmap(Bitmap.createBitmap(resizedBitmap, j * imgWPerSize, i
							* imgHPerSize, imgWPerSize - 2, imgHPerSize - 2), 0, 0, paint);

					boxes[i][j].setBitmap(bm);
				}

				// 设置当前box在布局中的坐标,存储的是边界坐标~0~size-1
				boxes[i][j].setX(j);
				boxes[i][j].setY(i);
				boxes[i][j].setId(i * size + j); // 默认ID按照row * cols 递增

				boxes[i][j].setRotateType(rotateType);
			}
		}

		// 右下一个为空格
		emptyBitmap = Bitmap.createBitmap(boxes[size-1][size-1].getBitmap());
		boxes[size - 1][size - 1].setBitmap(null);
		emptyNum = boxes[size - 1][size - 1].getId();

		// 原始状态
		int[][] startArr = new int[size][size];
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				startArr[i][j] = i * size + j; // 默认ID按照row * cols 递增
			}
		}

		// The solved id layout is passed to GameTools, and its randomArrays returns the shuffled
		// grid that replaces boxes.
		gameTools = new GameTools(startArr, startArr);

		boxes = gameTools.randomArrays(boxes);

	}

	/**
	 * On a win it restores the last piece, stops all input, stores progress and shows the win
	 * image.
	 */
	protected void verifyWinned() {
		// 判断是否相等，如果是，则弹出窗口，通知玩家过关，是否继续
		if (pass()) {

			// 结束前最后一张用原来图像
			boxes[size - 1][size - 1].setBitmap(emptyBitmap);
			Toast.makeText(getApplicationContext(),
					getString(R.string.win), Toast.LENGTH_LONG).show();

			isStart = false;
			isComplete = true;
			isPause = true;
			ivStartGame.setEnabled(false);

			// 完成
			int curStep = game.getDifficult();

			// 只能向高一级别升级
			if (selectDifficult <= curStep + 1) {
				if (curStep <= 4) {
					game.setDifficult(selectDifficult);

					// Progress is written to index.xml in the app's internal files directory.
					XmlUtils.updateStep(game, new File(getFilesDir(), "index.xml"));
				}
			}

			// 游戏成功音效
			SoundLibrary.getInstance().play(Commons.SOUND_WIN);
			// Tapping the win image closes the screen.
			ivWin.setVisibility(View.VISIBLE);

			ivWin.startAnimation(AnimationUtils.loadAnimation(GameActivity.this, R.anim.scale_big));

		}
	}

	/**
	 * 画格子
	 */
	public void drawBox() {

		// Boxes stays null until the first start, so there is nothing to draw.
		if (boxes == null)
			return;

		// A new bitmap the size of ivMain is built on each call, so ivMain must already be laid
		// out.
		newb = Bitmap.createBitmap(ivMain.getWidth(), ivMain.getHeight(), Bitmap.Config.ARGB_8888); // 创建一个和ImageView一样大小的位图
		canvasTemp = new Canvas(newb);

		canvasTemp.drawColor(Color.TRANSPARENT);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

		p.setTextSize(30);
		p.setColor(Color.WHITE);
		for (int i = 0; i < boxes.length; i++) {
			for (int j = 0; j < boxes[i].length; j++) {
				if (boxes[i][j].getBitmap() != null) {
					// A tile in row 1, column 2 with 360-px cells is drawn at left 720, top 360.
					canvasTemp.drawBitmap(boxes[i][j].getBitmap(), j * imgWPerSize + leftOffset, i
							* imgHPerSize + topOffset, null);
				} else {
					// 空格位置可以取到为null不用画,这样就画出了空格
					emptyBoxX = i;
					emptyBoxY = j;
				}

			}
		}

		// 画选中格子的边框
		if(isExchangeMode){
			if (selectedBox != null) {
				Paint paint = new Paint();
				int color = 0xffff6b23;
				paint.setColor(color);
				paint.setStrokeWidth(10f);
				paint.setAntiAlias(true);
				paint.setStyle(Paint.Style.STROKE);
				// 画矩形边框
				canvasTemp.drawRect(selY * imgWPerSize + leftOffset + 4, selX * imgHPerSize + topOffset
						+ 4 , selY * imgWPerSize + imgWPerSize + leftOffset - 6,
						selX * imgHPerSize + imgHPerSize + topOffset - 6, paint);

			}
		}
		

		ivMain.setImageBitmap(newb);
	}

	/**
	 * 判断是否过关
	 * 
	 * @return 全部格子都在原位且没有旋转时返回true
	 */
	public boolean pass() {
		// 判断格子的ID是否与目标状态中的值相等
		// 如果有一个不相等，则整体失败，返回false
		// 如果都相等，则通过，返回true

		int[][] rightSolution = gameTools.gettState();

		for (int i = 0; i < boxes.length; i++) {
			for (int j = 0; j < boxes[i].length; j++) {
				if (rightSolution[i][j] != boxes[i][j].getId())
					return false;

				// A tile in the right place but still rotated fails the check.
				if (boxes[i][j].getRotateType() != 0) {
					System.out.println("no pass()" + boxes[i][j].getRotateType());
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 空格移动
	 */
	private void getNextStep() {

		// The solution is built once and then used one move per call until a tap clears it.
		if (steps == null) {
			// 原始状态
			int[][] startArr = new int[size][size];
			for (int i = 0; i < size; i++) {
				for (int j = 0; j < size; j++) {
					startArr[i][j] = i * size + j; // 默认ID按照row * cols 递增
				}
			}

			// 当前状态
			int[][] currentArr = new int[size][size];
			for (int i = 0; i < size; i++) {
				for (int j = 0; j < size; j++) {
					currentArr[i][j] = boxes[i][j].getId();
				}
			}

			gameTools = new GameTools(startArr, currentArr);

			// The queue holds move codes for the blank: 0 up, 1 left, 2 down, 3 right.
			steps = gameTools.go();

			for (int i : steps) {
				System.out.println(i + " ");
			}
		}

		// With no moves left nothing changes and the count stays the same, though the caller still
		// posts CALC_PATH.
		if (steps.size() <= 0) {
			return;
		}

		// The blank is found by its id, so the move starts from where it really is in the array.
		for (int i = 0; i < boxes.length; i++) {
			for (int j = 0; j < boxes[i].length; j++) {
				if (boxes[i][j].getId() == emptyNum) { // 找到空格,记下x,y坐标
					emptyBoxX = i;
					emptyBoxY = j;
				}
			}
		}

		int type = steps.poll(); 

		switch (type) {
		case 0:
			// 空格向上移动
			Log.d("", "\u7a7a\u683c\u4e0a\u79fb");

			// The blank swaps with its neighbour; a blank at row 2, column 2 moving up ends at row
			// 1, column 2.
			Box tempBox1 = boxes[emptyBoxX - 1][emptyBoxY];
			boxes[emptyBoxX - 1][emptyBoxY] = boxes[emptyBoxX][emptyBoxY];
			boxes[emptyBoxX][emptyBoxY] = tempBox1;

			emptyBoxX = emptyBoxX - 1;

			break;
		case 1:
			// 空格向左移动
			Log.d("", "\u7a7a\u683c\u5de6\u79fb");
			Box tempBox2 = boxes[emptyBoxX][emptyBoxY - 1];
			boxes[emptyBoxX][emptyBoxY - 1] = boxes[emptyBoxX][emptyBoxY];
			boxes[emptyBoxX][emptyBoxY] = tempBox2;

			emptyBoxY = emptyBoxY - 1;

			break;

		case 2:
			// 空格向下移动
			Log.d("", "\u7a7a\u683c\u4e0b\u79fb");
			Box tempBox3 = boxes[emptyBoxX + 1][emptyBoxY];
			boxes[emptyBoxX + 1][emptyBoxY] = boxes[emptyBoxX][emptyBoxY];
			boxes[emptyBoxX][emptyBoxY] = tempBox3;

			emptyBoxX = emptyBoxX + 1;

			break;

		case 3:
			// 空格向右移动
			Log.d("", "\u7a7a\u683c\u53f3\u79fb");

			Box tempBox4 = boxes[emptyBoxX][emptyBoxY + 1];
			boxes[emptyBoxX][emptyBoxY + 1] = boxes[emptyBoxX][emptyBoxY];
			boxes[emptyBoxX][emptyBoxY] = tempBox4;

			emptyBoxY = emptyBoxY + 1;

			break;
		}

		countStep++;
	}

	/**
	 * 退出游戏提示框
	 */
	protected void dialog() {
		// Shown only while a game is started; confirming closes the screen, cancelling keeps
		// playing.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.back_dlg_title));
		builder.setPositiveButton(getString(R.string.back_dlg_ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
				overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
			}

		});
		builder.setNegativeButton(getString(R.string.back_dlg_cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog alertDialog = builder.create();

		Window dialogWindow = alertDialog.getWindow();

		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setWindowAnimations(R.style.dialog_anim); // 添加动画
		alertDialog.show();
	}

	private View.OnTouchListener imageTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Only the press counts; every other event is consumed and ignored.
			if (event.getAction() != MotionEvent.ACTION_DOWN) {
				return true;
			}

			if (isComplete) { // 完成,禁止移动
				return true;
			}
			
			if(isPause){ //暂停状态,禁止移动
				return true;
			}

			// 点击时中断自动步骤
			if (steps != null) {
				steps = null;
			}

			// Converts the touch to a cell: with 360-px cells a touch at (700, 400) gives column x
			// = 1 and row y = 1.
			int x = ((int) event.getX() - leftOffset) / imgWPerSize;
			int y = ((int) event.getY() - topOffset) / imgHPerSize;

			//是否有效坐标
			if ((y < 0 || y >= size) || (x < 0 || x >= size)) {
				return true;
			}

			// 是否交换模式
			if (isExchangeMode) {

				System.out.println("x : " + y + " y : " + x);
				if (selectedBox == null) { // 选中
					selectedBox = boxes[y][x];
					System.out.println("selectedBox : " + selectedBox.getId());
					selX = y;
					selY = x;

					// 显示旋转按钮
					if (isRotate) {
						btnRotateLeft.setVisibility(View.VISIBLE);
						btnRotateRight.setVisibility(View.VISIBLE);
					}
					SoundLibrary.getInstance().play(Commons.D0);
				} else { // 已选中

					// 取消选择
					if (selX == y && selY == x) {
					} else { // 交换

						//移动空格
						if (selX == emptyBoxX && selY == emptyBoxY) {
							emptyBoxX = y;
							emptyBoxY = x;
						} else if (y == emptyBoxX && x == emptyBoxY) {
							emptyBoxX = selX;
							emptyBoxY = selY;
						}
						
						boxes[selX][selY] = boxes[y][x];
						boxes[y][x] = selectedBox;
						
						SoundLibrary.getInstance().play(Commons.D1);
						countStep++;
					}
					

					selectedBox = null;
					// 隐藏旋转按钮
					if (isRotate) {
						btnRotateLeft.setVisibility(View.GONE);
						btnRotateRight.setVisibility(View.GONE);
					}

				}
			} else {
				//单边移动
				if(boxes[y][x].getBitmap() != null){
					
					if ((y+1) == emptyBoxX && x == emptyBoxY) {
						//下移
						Box tempbox = boxes[y][x];
						boxes[y][x] = boxes[y+1][x];
						boxes[y+1][x] = tempbox;
						countStep++;
						SoundLibrary.getInstance().play(Commons.D1);
					}else if((y-1) == emptyBoxX && x == emptyBoxY){
						//上移
						Box tempbox = boxes[y][x];
						boxes[y][x] = boxes[y-1][x];
						boxes[y-1][x] = tempbox;
						countStep++;
						SoundLibrary.getInstance().play(Commons.D1);
					}else if(y == emptyBoxX && (x + 1) == emptyBoxY){
						//右移
						Box tempbox = boxes[y][x];
						boxes[y][x] = boxes[y][x+1];
						boxes[y][x+1] = tempbox;
						countStep++;
						SoundLibrary.getInstance().play(Commons.D1);
					}else if(y == emptyBoxX && (x - 1) == emptyBoxY){
						//左移
						Box tempbox = boxes[y][x];
						boxes[y][x] = boxes[y][x-1];
						boxes[y][x-1] = tempbox;
						countStep++;
						SoundLibrary.getInstance().play(Commons.D1);
					}else{
						SoundLibrary.getInstance().play(Commons.D0);
					}
					
				}
			}

			// 显示移动次数
			tv_xy.setText(getString(R.string.move_count) + countStep);

			// The win check runs before drawBox, so the restored last piece is already in place
			// when the board is repainted.
			verifyWinned();

			drawBox();

			return true;
		}
	};

	/**
	 * 启动游戏事件,也算是暂停和开始
	 */
	class StartGameEvent implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The first tap builds and shuffles the board. Later taps toggle pause, and while
			// paused the whole picture is shown and touches and hints are ignored.
			if (!isStart) { // 未开始
				initGame();
				isStart = true;
				isPause = false;
				ivStartGame.setImageResource(R.drawable.ic_switch_on);
				drawBox();
			} else { // 已经开始
				if (isPause) { // 暂停状态
					ivStartGame.setImageResource(R.drawable.ic_switch_on);
					isPause = false;
					drawBox();
				} else { // 自由转态
					ivStartGame.setImageResource(R.drawable.ic_switch_off);
					ivMain.setImageBitmap(resizedBitmap);
					isPause = true;
				}
			}
		}
	}

	// 按下返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first back press, not auto-repeats; it acts like the back button.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

			if (isStart) {
				dialog();
			} else {
				finish();
				overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
			}

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
