package com.dorvavan.vietnamX910.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;

import com.glidebitmappool.GlideBitmapPool;
import com.dorvavan.vietnamX910.R;
import com.dorvavan.vietnamX910.entity.ForbiddenInfo;
import com.dorvavan.vietnamX910.entity.Point;
import com.dorvavan.vietnamX910.entity.RoomKeyCoordinate;
import com.dorvavan.vietnamX910.entity.RoomNameInfo;
import com.dorvavan.vietnamX910.entity.VirTualInfo;
import com.dorvavan.vietnamX910.utils.DataUtils;
import com.dorvavan.vietnamX910.utils.DisplayUtil;
import com.dorvavan.vietnamX910.utils.MyLog;
import com.dorvavan.vietnamX910.utils.SettingUtils;
import com.dorvavan.vietnamX910.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import static com.dorvavan.vietnamX910.activity.MapEditActivity901.isMopFbdEdit;
import static com.dorvavan.vietnamX910.activity.MapEditActivity901.isOvaFbdEdit;
import static com.dorvavan.vietnamX910.activity.MapEditActivity901.isPatEdit;
import static com.dorvavan.vietnamX910.activity.MapEditActivity901.isPatNameEdit;
import static com.dorvavan.vietnamX910.activity.MapEditActivity901.isUnifyMove;
import static com.dorvavan.vietnamX910.activity.MapEditActivity901.isVirEdit;
import static com.dorvavan.vietnamX910.activity.MapEditActivity901.isWhgEdit;

/**
 * 编辑界面地图
 */
public class MapEditView901 extends View implements View.OnTouchListener {
    /**
     * editTag value for the wall and zone layout: onDraw centres the map in the height above dY
     * and outlines region_rect, setEditData pads region_rect and fits the scale to that height,
     * and finished zone edits show a warning when they lie wholly outside region_rect.
     */
    private final int VIR_FBD = 1;
    //虚拟墙最大个数
    private final int virMaxSize = 10;

    //禁区个数
    private final int fbdMaxSize = 10;
    //网关禁区个数
    private final int whgMaxSize = 1;
    //ID地图标志
    private final int MAPIDMAP = 1;
    //SLAM地图标志
    private final int REALMAP = 2;
    //禁区类型
    private int OVAFBD = 0;
    /**
     * Zone type codes kept in each ForbiddenInfo; drawUnifyFbdPath picks the fill and outline
     * paints by them and draws nothing for any other value.
     */
    private int MOPFBD = 1;
    private int WHGFBD = 2;
    //ID地图Bytes
    private byte[] mapidBytes;
    //MAPID绘图画布
    private Bitmap bitmap_mapid;
    /**
     * The room layer; besides being drawn, its pixel colours are read back in
     * changeMapRoomColorPat and changeMapRoomColorName to find the tapped room.
     */
    private Canvas canvas_mapid;
    //SLAM地图Bytes
    private byte[] slamBytes;
    //SLAM绘图画布
    private Bitmap bitmap_slam;
    /**
     * Layer decoded from slamBytes, drawn over the room layer by drawMap.
     */
    private Canvas canvas_slam;
    //当前画笔
    private Paint paint_slam;
    //位置画笔
    private Paint paint_position;
    //虚拟墙画笔
    private Paint paint_virtual;
    //禁区画笔
    private Paint paint_ovafbd;
    //扫除禁区画笔
    private Paint paint_mopfbd;
    //网关禁区画笔
    private Paint paint_whgfbd;
    //背景画笔
    private Paint cvPaint;
    //描边画笔
    private Paint paint_stroke;
    //室内画笔
    private Paint paint_1;
    //室外画笔
    private Paint paint_2;
    //房间ID及选中状态
    public static HashMap<Integer, Boolean> rmidHm;

    /**
     * Paints used to draw room codes, keyed 1 for codes 2 and 11 and k for code k+10; selecting a
     * room swaps its paint's colour between the hm colour and the hms colour, and
     * resetPatitionMapData rebuilds this map.
     */
    public static HashMap<Integer, Paint> drawHm;
    public static HashMap<Integer, Paint> hm;
    public static HashMap<Integer, Paint> hms;
    /**
     * Map point placed at the view centre before the drag offset is added; replaced by
     * setEditData.
     */
    private PointF mcenterP;
    /**
     * Charge base and host position in map coordinates; drawMap skips either one when its x or y
     * is 0.
     */
    private Point mchargeP;
    private Point mhostP;

    //保存的虚拟数组
    private int[] virPoint;
    //修改虚拟点的数组
    private int[] adjvir_point;
    //拖拽虚拟线路的数组
    private int[] drgvir_point;
    //虚拟结束收缩的数组
    private int[] newVirP = new int[4];
    //记录要删除的禁区下标
    private int remove_fbdindex;
    //删除虚拟后是否已放置
    private boolean isRemoved;
    //记录要删除的虚拟下标
    private int remove_virindex;
    // The wall or zone taken out for an edit, put back when a second finger stops the edit.
    private VirTualInfo removedVir;
    private ForbiddenInfo removedFbd;
    //记录虚拟是否删除以及是否正在adjust_vir
    private boolean firstRemove;
    /**
     * True when the latest down hit a wall, a zone or one of their icons; cleared on every up.
     */
    private boolean oneContains;
    /**
     * Set by a second finger; while true, move events leave walls and zones alone and the up event
     * restores whatever was taken out.
     */
    private boolean twoContains;

    //保存的禁区数组
    private int[] fbdPoint;

    /**
     * Bounds from DataUtils.getMaxMin for the zone under test, used as the clip box in
     * compPathArea.
     */
    private int[] mn;
    /**
     * Outline of the zone under test, rebuilt by DataUtils.getPath in traverseFbdList.
     */
    private Path jugPath;
    private Region fbdRegion;
    /**
     * Type of the zone last tested in traverseFbdList; a dragged, stretched or rotated zone is
     * rebuilt with it.
     */
    private int fbdType;
    //判断虚拟墙or禁区的标志
    public static final int DRAWVIR = 4;
    public static final int DRAWFBD = 5;
    /**
     * Modes 6 to 12 are chosen by the hit tests in traverseVirList and traverseFbdList and stay in
     * mode until the up event sets NONE.
     */
    static final int DRGVIR = 6;
    static final int ADJVIR = 7;
    static final int DELVIR = 8;
    static final int DRGFBD = 9;
    static final int ADJFBD = 10;
    static final int DELFBD = 11;
    static final int ROTFBD = 12;

    //保存禁虚拟区位置的RECT
    private Rect fbdRect;
    /**
     * Icon rectangles of the zone being dragged; rAddDRectToMap shifts them in place on up and
     * they are handed to the rebuilt zone.
     */
    private Rect fbpRect;
    private Rect fbrRect;

    //移动中的禁区图标RECT
    private Rect mvpRect;
    /**
     * Preview icon rectangles: the dragged zone's rectangles offset by trsx and trsy in
     * confirmDRect.
     */
    private Rect mvdRect;
    private Rect mvrRect;
    //虚拟  禁区  拖动画布后信息List//虚拟点和禁区的集合和实际定位点的集合
    public static ArrayList<VirTualInfo> vtInfoList;
    /**
     * Shared lists of gateway zones and of the other zones, created anew in init; onDraw draws
     * both, and the edit code removes and adds entries in them.
     */
    public static ArrayList<ForbiddenInfo> whgInfoList;
    public static ArrayList<ForbiddenInfo> fbdInfoList;
    //房间名字信息集合
    public static HashMap<Integer, RoomNameInfo> nameList;
    /**
     * Recomputed on each draw as 20 divided by the current scale, held within 10 to 20.
     */
    public static int virdis = 20;
    //关键点的坐标
    private int[] keyP;
    //标签对象实体类
    private RoomKeyCoordinate info;
    /**
     * 字体得真实高度
     */
    private Paint.FontMetrics fontMetrics;
    /**
     * 垂直偏移量
     */
    private float distance;
    /**
     * RECT 数据集
     */
    private Rect textRect, srcRect, chRect;
    /**
     * 识别点画笔
     */
    private Paint pt_region, pt_oval, pt_text, pt_pic, drBitPaint;
    /**
     * 点集
     */
    private Point topP, leftP, rightP, bottomP, mTop, mLeft, mRight, mBottom, adLeft, adTop, centerP;
    /**
     * 移动偏移量
     */
    private int trsx, trsy;
    public static PointF rectMid;
    /**
     * Slope of zone edge 0-1 and two intercepts, set in doAdjustFb; adK 0 means the stretch keeps
     * the zone axis-aligned.
     */
    double adK, adKInc, adJInc;
    /**
     * Corners 3 and 1 of a slanted zone being stretched, computed by gettopbotPoint.
     */
    private double mvbtmx, mvbtmy, mvtopx, mvtopy;

    /**
     * 获取边框
     */
    private RectF tvRectF;
    /**
     * 点击地图坐标,拖动偏移
     */
    private float start_x, end_x, start_y, end_y, dx, dy, drgx, drgy, move_x, move_y;
    /**
     * 地图适应，缩放宽高
     */
    private int width, height, xdistence, ydistence;
    /**
     * Scaled icon size from setpicMatrixs; it is static so that the static saveRects and
     * saveForbidenPicRect size their hit rectangles with it, at whatever scale was last drawn.
     */
    private static int picW, picH;
    /**
     * Scaled charge base size used by getDstRects.
     */
    private int chgWidth, chgHeight;
    /**
     * 地图模式：1：没触碰到，2：拖动地图，3：放大缩小
     */
    public static final int NONE = 1, DRAG = 2, ZOOM = 3;
    /**
     * 地图属性
     */
    private Matrix matrix = new Matrix();
    /**
     * Scale used only to size the icons and charge base in setpicMatrixs.
     */
    private Matrix matrixs = new Matrix();
    /**
     * Copy of matrix taken at each down, move and up; getMatrixValues reads the scale at index 0
     * and the translation at indices 2 and 5.
     */
    float[] values = new float[9];
    /**
     * 当前地图缩放比例
     */
    private float orgScale = 1.0f, curScale = 1.0f;
    /**
     * 末尾距离，最小和最大
     */
    float oriDis = 1.0f;
    /**
     * Pinch limits; setEditData clamps its fitted scale to the narrower range 0.5 to 5.
     */
    private float minScale = 0.1f, maxScale = 10.0f;
    /**
     * 拖动起点
     */
    PointF startPoint;
    /**
     * 双指中点坐标
     */
    PointF midPoint;
    /**
     * Radius 10 circles around host and charge base, rebuilt in setEditData and passed to
     * DataUtils.judgeFbdAndHostCharge.
     */
    private Path hostPH, chargePH;

    /**
     * 地图模式
     */
    int mode = 0;
    /**
     * Context,Canvas
     */
    private Context context;
    /**
     * Canvas of the onDraw in progress; the drawing helpers write to it, so they only work when
     * called from onDraw.
     */
    private Canvas mCanvas;
    /**
     * 特征点和方向点和虚拟按钮
     */
    private Bitmap del_bitmap, pul_bitmap, bt, rot_bitmap, chb_bitmap;
    /**
     * 禁区路径
     */
    private Path fbdPath;
    /**
     * 分区编辑时的高度偏移
     */
    private int dY;
    /**
     * 旋转中心点坐标
     */
    PointF rotCenterP;
    /**
     * Corners of a zone being rotated, recomputed on each move from leftP, topP, rightP and
     * bottomP and read on up.
     */
    private Point rotLeft, rotTop, rotRight, rotBottom;
    /**
     * Touch point at the start of a rotation and the current one; their angle around rotCenterP is
     * the rotation.
     */
    PointF preMoveP, curMoveP;

    /**
     * Downward shift of the map centre in the wall and zone layout.
     */
    private int realMidY;


    /**
     * 构造函数初始化
     *
     * @param context
     */
    public MapEditView901(Context context) {
        super(context);
        this.context = context;
        // init has to run before any draw: it creates the offscreen bitmaps and icon bitmaps that
        // onDraw and setpicMatrixs use.
        init();
        initPaint();
        // The view handles its own touches; onTouch returns true, so it keeps every event of a
        // gesture.
        this.setOnTouchListener(this);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public static final String TAG = "MapEditView901";

    /**
     * Creates the shapes, bitmaps and lists the view uses; it also replaces the public static
     * lists and maps, so a new view starts with no walls, zones, rooms or names.
     */
    private void init() {
        info = new RoomKeyCoordinate();
        jugPath = new Path();
        fbdPath = new Path();
        hostPH = new Path();
        chargePH = new Path();
        rectMid = new PointF();
        tvRectF = new RectF();
        startPoint = new PointF();
        rotCenterP = new PointF();
        preMoveP = new PointF();
        curMoveP = new PointF();
        mLeft = new Point();
        mTop = new Point();
        mRight = new Point();
        mBottom = new Point();
        adLeft = new Point();
        adTop = new Point();
        centerP = new Point();
        leftP = new Point();
        topP = new Point();
        rightP = new Point();
        bottomP = new Point();

        mvpRect = new Rect();
        mvdRect = new Rect();
        mvrRect = new Rect();

        mcenterP = new PointF();
        mchargeP = new Point();
        mhostP = new Point();
        fbdRegion = new Region();
        vtInfoList = new ArrayList<VirTualInfo>();
        whgInfoList = new ArrayList<ForbiddenInfo>();
        fbdInfoList = new ArrayList<ForbiddenInfo>();
        rmidHm = new HashMap<Integer, Boolean>();
        nameList = new HashMap<Integer, RoomNameInfo>();

        // The offscreen bitmaps are 1500 by 1500 to match the map space: drawMapByBytes wraps rows
        // at 1500 and flips y as 1500 minus y.
        bitmap_slam = GlideBitmapPool.getBitmap(1500, 1500, Bitmap.Config.ARGB_8888);
        canvas_slam = new Canvas(bitmap_slam);

        bitmap_mapid = GlideBitmapPool.getBitmap(1500, 1500, Bitmap.Config.ARGB_8888);
        canvas_mapid = new Canvas(bitmap_mapid);

        // Icon bitmaps are kept at full size; setpicMatrixs only measures scaled copies, and
        // drawing fits the originals into smaller rectangles.
        chb_bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.charge_base);
        del_bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.delete);
        pul_bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.adjust);
        rot_bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.rotate);

        // srcRect, sized from the delete icon, is the source rectangle for the delete, adjust and
        // rotate icons alike; chRect covers the whole charge base bitmap.
        srcRect = new Rect(0, 0, del_bitmap.getWidth(), del_bitmap.getHeight());
        chRect = new Rect(0, 0, chb_bitmap.getWidth(), chb_bitmap.getHeight());

        // Pixels taken off the view height in the wall and zone layout, by onDraw for the centre
        // and by setEditData for the fit.
        dY = DisplayUtil.dip2px(context, 168);
        realMidY = DisplayUtil.dip2px(context, 40);
    }


    /**
     * 初始化画笔
     */
    private void initPaint() {
        cvPaint = DisplayUtil.getMapPaint(getResources().getColor(R.color.paint_f2));
        paint_position = DisplayUtil.getHostPaint(getResources().getColor(R.color.position_color));
        paint_virtual = DisplayUtil.getRoadPaint(getResources().getColor(R.color.color_vir));
        paint_virtual.setStrokeWidth(1f);
        paint_ovafbd = DisplayUtil.getFbdPaint();
        paint_mopfbd = DisplayUtil.getFbdPaints();
        paint_whgfbd = DisplayUtil.getWhgPaint();
        paint_slam = new Paint();
        paint_stroke = DisplayUtil.getRoadPaint(getResources().getColor(R.color.color_vir));
        paint_stroke.setStrokeWidth(1f);

        paint_1 = DisplayUtil.getMapPaint(getResources().getColor(R.color.obstacles_color));
        paint_2 = DisplayUtil.getMapPaint(getResources().getColor(R.color.notclean_color));

        drBitPaint = new Paint();
        // No filtering or anti-aliasing, so at high zoom each map pixel stays a sharp block.
        drBitPaint.setFilterBitmap(false);
        drBitPaint.setAntiAlias(false);

        //房间ID画笔集合
        drawHm = DisplayUtil.getdrPainthm(context);
        //正常画笔集合
        hm = DisplayUtil.getdrPainthm(context);
        //高亮画笔集合
        hms = DisplayUtil.getPainthms(context);


        //区域框画笔
        DashPathEffect effect = new DashPathEffect(new float[]{4, 2}, 0);
        // Dashed red outline of region_rect, drawn in map space.
        pt_region = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        pt_region.setFilterBitmap(true);
        pt_region.setStyle(Paint.Style.STROKE);
        pt_region.setStrokeJoin(Paint.Join.ROUND);
        pt_region.setColor(0xffff0000);
        pt_region.setStrokeWidth(1);
        pt_region.setPathEffect(effect);

        pt_oval = DisplayUtil.getMapPaint(getResources().getColor(R.color.pa_oval));
        pt_oval.setStyle(Paint.Style.FILL);
        pt_oval.setAntiAlias(true);

        //画文本
        pt_text = DisplayUtil.getMapPaint(0xffffffff);
        // Size 10 is in map units, because text is drawn under the matrix; labels therefore grow
        // and shrink with zoom.
        pt_text.setTextSize(10);
        pt_text.setAntiAlias(true);
        pt_text.setTextAlign(Paint.Align.CENTER);

        fontMetrics = pt_text.getFontMetrics();
        // Offset from a box centre to the baseline that centres the text: with top -9 and bottom
        // 3, 12 / 2 - 3 = 3, so the baseline sits 3 below the centre.
        distance = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;

        textRect = new Rect();
        //图标画笔
        pt_pic = new Paint();
        pt_pic.setFilterBitmap(true);
        pt_pic.setAntiAlias(true);
    }

    /**
     * 根据比例背景图所占面积,重新设置禁区，虚拟镜像
     */
    private void setpicMatrixs(float matrixscale) {
        virdis = 20;
        // Scale 2 gives 0.5, held to 0.3; scale 5 gives 0.2; scale 0.5 gives 2, held to 0.3.
        float scale = 1.0f / matrixscale;

        if (scale > 0.3f) {
            scale = 0.3f;
        }
        if (scale < 0.1f) {
            scale = 0.1f;
        }
        matrixs.reset();
        matrixs.postScale(scale, scale);
        // Scale 5 gives 4, raised to 10; scale 0.5 gives 40, cut to 20.
        virdis = (int) (virdis / matrixscale);
        virdis = virdis > 20 ? 20 : virdis;
        virdis = virdis < 10 ? 10 : virdis;
        // The scaled delete icon is made only to read its size into picW and picH.
        Bitmap b = Bitmap.createBitmap(del_bitmap, 0, 0, del_bitmap.getWidth(), del_bitmap.getHeight(), matrixs, true);
        picW = b.getWidth();
        picH = b.getHeight();
        MyLog.e(TAG, "setpicMatrixs===:" + matrixscale + "," + scale + "<->" + picW + "," + picH + "<->" + virdis);

        //充电桩设置
        bt = Bitmap.createBitmap(chb_bitmap, 0, 0, chb_bitmap.getWidth(), chb_bitmap.getHeight(), matrixs, true);
        chgWidth = bt.getWidth();
        chgHeight = bt.getHeight();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mCanvas = canvas;
        //获取控件宽高
        if (width == 0 || height == 0) {
            width = getMeasuredWidth();
            height = getMeasuredHeight();
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // The cached layers are cleared only when drawMap will redraw them; during a drag, a zoom
        // or any wall or zone editor both keep their last content.
        if (mode != DRAG && mode != ZOOM && !isVirEdit && !isMopFbdEdit && !isOvaFbdEdit && !isWhgEdit) {
            canvas_slam.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas_mapid.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        canvas.drawPaint(cvPaint);
        // The map centre is moved to the view centre plus the drag offset, then scaled around that
        // point. In wall and zone mode (VIR_FBD) the centre is shifted up by dY and down by
        // realMidY.
        matrix.reset();
        if (editTag == VIR_FBD) {
            // With height 1600, dY 500 and realMidY 120, the map centre lands at y (1600 - 500) /
            // 2 + 120 = 670, which is also the pivot of the scale.
            matrix.postTranslate(width / 2 - mcenterP.x + drgx, (height - dY) / 2 - mcenterP.y + drgy + realMidY);
            matrix.postScale(curScale, curScale, width / 2, (height - dY) / 2 + realMidY);
        } else {
            // Translation comes first and scaling last, so drgx and drgy are in map units and get
            // multiplied by curScale on screen.
            matrix.postTranslate(width / 2 - mcenterP.x + drgx, height / 2 - mcenterP.y + drgy);
            matrix.postScale(curScale, curScale, width / 2, height / 2);
        }
        MyLog.e(TAG, "test crash on Draw:" + width + "," + height + "," + curScale + "," + mcenterP.x + "," + mcenterP.y);
        // From here on everything is drawn in map coordinates.
        canvas.concat(matrix);
        //设置适应比例
        setpicMatrixs(curScale);
        //画背景图
        drawMap();
        //绘制    房间名
        if (nameList != null && nameList.size() > 0) {
            // Names that are empty strings are skipped; each other name is drawn as white text on
            // a rounded box.
            for (Map.Entry<Integer, RoomNameInfo> entry : nameList.entrySet()) {
                RoomNameInfo roomNameInfo = entry.getValue();
                String roomname = roomNameInfo.getRoomname();
                if (!roomname.equals("")) {
                    int[] namecoordinate = roomNameInfo.getNamecoordinate();
                    int x = namecoordinate[0];
                    // Name coordinates count y upward from the map bottom, so they are flipped
                    // into bitmap space.
                    int y = 1500 - namecoordinate[1];
                    pt_text.getTextBounds(roomname, 0, roomname.length(), textRect);
                    // The box is the text bounds plus 5 on each side, centred on the name point.
                    tvRectF.left = x - textRect.width() / 2 - 5;
                    tvRectF.top = y - textRect.height() / 2 - 5;
                    tvRectF.right = x + textRect.width() / 2 + 5;
                    tvRectF.bottom = y + textRect.height() / 2 + 5;
                    float textY = tvRectF.centerY() + distance;
                    // A radius of 50 rounds the short box into a pill.
                    canvas.drawRoundRect(tvRectF, 50, 50, pt_oval);
                    canvas.drawText(roomname, tvRectF.centerX(), textY, pt_text);
                }
            }
        }
        //绘制地图正方形
        if (editTag == VIR_FBD) {
            canvas.drawRect(region_rect, pt_region);
        }
        //小技巧：如果不是整体移动，画一遍移动的点和线
        if (!isUnifyMove) {
            // The preview of the move in progress is drawn before the stored walls and zones, so
            // they paint over it.
            doEditMoveOpearate();
        }
        //画虚拟墙集合
        if (vtInfoList.size() > 0) {
            for (int i = 0, len = vtInfoList.size(); i < len; i++) {
                VirTualInfo vt = vtInfoList.get(i);
                int[] pointVir_ = vt.getVirData();
                canvas.drawLine(pointVir_[0], pointVir_[1], pointVir_[2], pointVir_[3], paint_virtual);//直线形
                // Icons are drawn only for walls that are new or just edited, and only in the
                // isVirEdit, isMopFbdEdit or isOvaFbdEdit editors.
                if ((isVirEdit || isMopFbdEdit || isOvaFbdEdit) && vt.isNewAdd()) {
                    drawVirSmallPic(pointVir_[0], pointVir_[1], pointVir_[2], pointVir_[3]);
                    // newAdd is cleared on a draw with mode NONE, so after a gesture ends the
                    // icons show on that draw and are gone from the next; the stored hit
                    // rectangles remain.
                    if (mode == NONE) {
                        vt.setNewAdd(false);
                    }
                }
            }
        }
        //画禁区集合
        if (fbdInfoList.size() > 0) {
            for (int i = 0, len = fbdInfoList.size(); i < len; i++) {
                ForbiddenInfo fb = fbdInfoList.get(i);
                int[] pointFb_ = fb.getFbdData();
                // Corners are stored as 8 ints: x and y of four points in order.
                drawUnifyFbdPath(pointFb_[0], pointFb_[1], pointFb_[2], pointFb_[3], pointFb_[4], pointFb_[5], pointFb_[6], pointFb_[7], fb.getFbdType());
                if ((isVirEdit || isMopFbdEdit || isOvaFbdEdit) && fb.isNewAdd()) {
                    drawFbdSmallPic(pointFb_[0], pointFb_[1], pointFb_[4], pointFb_[5], pointFb_[6], pointFb_[7]);
                    if (mode == NONE) {
                        fb.setNewAdd(false);
                    }
                }
            }
        }
        //画网关禁区集合 isWhgEdit
        if (whgInfoList.size() > 0) {
            for (int i = 0, len = whgInfoList.size(); i < len; i++) {
                ForbiddenInfo fb = whgInfoList.get(i);
                int[] pointFb_ = fb.getFbdData();
                drawUnifyFbdPath(pointFb_[0], pointFb_[1], pointFb_[2], pointFb_[3], pointFb_[4], pointFb_[5], pointFb_[6], pointFb_[7], fb.getFbdType());
                // Gateway zone icons appear only in the gateway editor.
                if (isWhgEdit && fb.isNewAdd()) {
                    drawFbdSmallPic(pointFb_[0], pointFb_[1], pointFb_[4], pointFb_[5], pointFb_[6], pointFb_[7]);
                    if (mode == NONE) {
                        fb.setNewAdd(false);
                    }
                }
            }
        }
    }


    //逐点绘制地图时的当前像素位置
    int x = 0, y = 0;

    /**
     * 更新选中后画布
     */
    private void drawMap() {
        //拖动地图的时候不绘制
        //滑动，缩放的时候不绘制点
        if (mode != DRAG && mode != ZOOM && !isVirEdit && !isMopFbdEdit && !isOvaFbdEdit && !isWhgEdit) {
            // Both layers are decoded only when no drag, zoom or wall or zone editor is active;
            // otherwise the cached bitmaps are reused.
            drawMapByBytes(slamBytes, bitmap_slam, canvas_slam, REALMAP);
            drawMapByBytes(mapidBytes, bitmap_mapid, canvas_mapid, MAPIDMAP);
        }
        // The room layer is drawn first and the other layer over it, both at the map origin with
        // no filtering.
        mCanvas.drawBitmap(bitmap_mapid, 0, 0, drBitPaint);
        mCanvas.drawBitmap(bitmap_slam, 0, 0, drBitPaint);

        //画充电桩
        if (mchargeP.x != 0 && mchargeP.y != 0) {
            mCanvas.drawBitmap(chb_bitmap, chRect, getDstRects(mchargeP.x, mchargeP.y), pt_pic);
        }
        //画机器位置
        if (mhostP.x != 0 && mhostP.y != 0) {
            // A radius of 15 / curScale keeps the host dot 15 pixels on screen: at scale 3 it is 5
            // in map units.
            mCanvas.drawCircle(mhostP.x, mhostP.y, 15 / curScale, paint_position);
        }
    }

    //按(类型,长度)字节数据逐点绘制地图,ID地图同时记录房间ID
    private void drawMapByBytes(byte[] mapBs, Bitmap bitmap, Canvas canvas, int tag) {
        // Each run is 3 bytes: an unsigned code, then a 2-byte length read by
        // DataUtils.bytesToUInt; the run fills that many cells along the rows.
        int codeInt, blockInt;
        if (mapBs != null) {
            int len = mapBs.length;
            for (int i = 0; i < len; i += 3) {
                codeInt = mapBs[i] & 0xff;
                byte[] cutBytes = {mapBs[i + 1], mapBs[i + 2]};
                blockInt = DataUtils.bytesToUInt(cutBytes, 0);

                // Code 1 uses paint_1, codes 2 and 11 use the room paint under key 1, and codes
                // over 11 use the paint under key code minus 10; any other code keeps the paint of
                // the previous run.
                if (codeInt == 1) {
                    paint_slam = paint_1;
                } else if (codeInt == 2 || codeInt == 11) {
                    paint_slam = drawHm.get(1);
                } else if (codeInt > 11) {
                    // Code 12 draws with drawHm key 2, code 15 with key 5.
                    paint_slam = drawHm.get(codeInt - 10);
                }

                if (tag == MAPIDMAP) {
                    saveRoomID(codeInt);
                }
                // The cursor wraps at 1500: a run of 4 starting at x 1498 fills 1498 and 1499,
                // then 0 and 1 of the next row.
                for (int j = 0; j < blockInt; j++) {
                    if (x >= 1500) {
                        x = 0;
                        y++;
                    }
                    // Code 3 cells are left empty but still advance the cursor.
                    if (codeInt != 3) {
                        canvas.drawPoint(x, 1500 - y, paint_slam);//此处先画未选中的房间背景
                        canvas.save();
                    }
                    x++;
                }
            }
            // The cursor fields are reset so the next layer starts at the first cell.
            x = 0;
            y = 0;
        }
        // The decoded bitmap is also drawn straight onto the view canvas.
        mCanvas.drawBitmap(bitmap, 0, 0, paint_1);
    }

    /**
     * Values start as false, meaning not selected; changeMapRoomColorPat sets them to true on a
     * tap.
     */
    private void saveRoomID(int codeInt) {
        // Room IDs are collected only in partition edit; codes 1 and 3 are not rooms. Codes 2 and
        // 11 stand for the same room and only one key is kept: 2 replaces an existing 11, and 11
        // is not added beside 2.
        if (isPatEdit && codeInt != 1 && codeInt != 3) {
            if (codeInt == 2 || codeInt == 11) {
                if (!rmidHm.containsKey(codeInt)) {
                    if (codeInt == 2 && rmidHm.containsKey(11)) {
                        rmidHm.remove(11);
                        rmidHm.put(2, false);
                    } else if (!rmidHm.containsKey(2)) {
                        rmidHm.put(codeInt, false);
                    }
                }
            } else {
                if (!rmidHm.containsKey(codeInt)) {
                    rmidHm.put(codeInt, false);
                }
            }
        }
    }

    /**
     * 移动开始画布
     */
    private void doEditMoveOpearate() {
        // Previews are drawn only while a wall or zone editor is on.
        if (isVirEdit || isMopFbdEdit || isOvaFbdEdit || isWhgEdit) {
            onDrawUnifyVirFbd();//实时显示编辑新的虚拟墙
        }
    }

    /**
     * 画点和线，画矩形框和缩放
     */
    private void onDrawUnifyVirFbd() {
        // The preview depends on the mode chosen on down and updated on move.
        switch (mode) {
            case DRGVIR:
                // newVirP holds the dragged wall, filled by moveVirFbdOperete.
                mCanvas.drawLine(newVirP[0], newVirP[1], newVirP[2], newVirP[3], paint_virtual);//直线型
                drawVirSmallPic(newVirP[0], newVirP[1], newVirP[2], newVirP[3]);
                break;
            case ADJVIR:
                // A stretched wall keeps its first end and follows the finger with the other.
                mCanvas.drawLine(adjvir_point[0], adjvir_point[1], (int) move_x, (int) move_y, paint_virtual);
                drawVirSmallPic(adjvir_point[0], adjvir_point[1], (int) move_x, (int) move_y);
                break;
            case DRGFBD:
                // mLeft to mBottom are the corners saved by the hit test, shifted by the current
                // offset.
                drawUnifyFbdPath(mLeft.x + trsx, mLeft.y + trsy, mTop.x + trsx, mTop.y + trsy, mRight.x + trsx, mRight.y + trsy, mBottom.x + trsx, mBottom.y + trsy, fbdType);//此处绘制禁区
                drawFbdSmallPic(mvdRect.centerX(), mvdRect.centerY(), mvpRect.centerX(), mvpRect.centerY(), mvrRect.centerX(), mvrRect.centerY());
                break;
            case ADJFBD:
                // Axis-aligned stretch: corner 0 stays put and the finger sets the opposite
                // corner.
                if (adK == 0) {
                    drawUnifyFbdPath(adLeft.x, adLeft.y, adLeft.x, (int) move_y, (int) move_x, (int) move_y, (int) move_x, adLeft.y, fbdType);
                    drawFbdSmallPic(adLeft.x, adLeft.y, (int) move_x, (int) move_y, (int) move_x, adLeft.y);
                } else {
                    // A slanted stretch uses the corners from gettopbotPoint.
                    drawUnifyFbdPath(adLeft.x, adLeft.y, (int) mvtopx, (int) mvtopy, (int) move_x, (int) move_y, (int) mvbtmx, (int) mvbtmy, fbdType);
                    drawFbdSmallPic(adLeft.x, adLeft.y, (int) move_x, (int) move_y, (int) mvbtmx, (int) mvbtmy);
                }
                break;
            case ROTFBD:
                drawUnifyFbdPath(rotLeft.x, rotLeft.y, rotTop.x, rotTop.y, rotRight.x, rotRight.y, rotBottom.x, rotBottom.y, fbdType);//此处绘制禁区
                drawFbdSmallPic(rotLeft.x, rotLeft.y, rotRight.x, rotRight.y, rotBottom.x, rotBottom.y);
                break;
            // The default case covers a new wall or zone drawn from the down point to the finger;
            // mode becomes DRAWVIR or DRAWFBD only after a move of more than 20 map units.
            default:
                if (isVirEdit) {
                    if (mode == DRAWVIR) {
                        mCanvas.drawLine(start_x, start_y, move_x, move_y, paint_virtual);
                    }
                } else if (isMopFbdEdit || isOvaFbdEdit || isWhgEdit) {
                    if (mode == DRAWFBD) {
                        // fbdInfo is the zone made on down by initfbdast; its type picks the
                        // paint.
                        drawUnifyFbdPath((int) start_x, (int) start_y, (int) start_x, (int) move_y, (int) move_x, (int) move_y, (int) move_x, (int) start_y, fbdInfo.getFbdType());
                    }
                }
                break;
        }
    }

    /**
     * Set on a down outside region_rect when nothing was hit; move and up then draw nothing new.
     */
    public final int UNDRAWVIR = 13;//是否在虚拟墙区域内
    public final int UNDRAWFBD = 14;//是否在禁区域内

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // In isUnifyMove the touch pans and zooms the map; otherwise it goes to the editors.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            //单点触控
            case MotionEvent.ACTION_DOWN:
                if (isUnifyMove) {
                    initDraging(event);
                } else {
                    doVirtualActionDownOperate(event);
                }
                break;
            //双点触控
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger may start a zoom and always sets twoContains, which stops the
                // wall or zone edit in progress.
                initZooming(event);
                twoContains = true;
                break;
            case MotionEvent.ACTION_UP: //抬起
                // The editors commit before the flags below are cleared, since upVirFbdOperate
                // reads them.
                if (!isUnifyMove) {
                    doVirtualActionUpOperate(event);
                }
                invalidate();
                oneContains = false;
                twoContains = false;
                // The backups are dropped here, so a wall or zone taken out on down and not put
                // back by upVirFbdOperate stays deleted.
                removedVir = null;
                removedFbd = null;
                // The drag offset reached becomes the base for the next drag.
                dx = drgx;
                dy = drgy;
                mode = NONE;
                break;
            case MotionEvent.ACTION_POINTER_UP: //多点松开
                // The scale reached becomes the base for the next pinch.
                orgScale = curScale;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isUnifyMove) {
                    doDragOrZoom(event);
                } else {
                    doVirtualActionMoveOperate(event);
                }
                break;
        }
        return true;
    }


    /**
     * 按下点坐标
     *
     */
    private void doVirtualActionDownOperate(MotionEvent event) {
        // values must be read from the matrix of the last draw before getMatrixValues maps the
        // touch.
        matrix.getValues(values);
        PointF point = getMatrixValues(event, 1);
        start_x = point.x;
        start_y = point.y;
        MyLog.e(TAG, "action down===:" + start_x + "," + start_y + "<-->" + event.getX() + "," + event.getY() + "<->" + isUnifyMove);
        doDownOperate(event);
    }

    private void doDownOperate(MotionEvent event) {
        // In the wall editor a down either hits an existing wall or zone, starting its edit, or
        // starts a new wall.
        if (isVirEdit) {//虚拟墙
            // With no walls and no zones, the only check is against region_rect.
            if (vtInfoList.size() == 0 && fbdInfoList.size() == 0) {
                if (!region_rect.contains((int) start_x, (int) start_y)) {
                    mode = UNDRAWVIR;
                    ToastUtils.showToast(context, context.getString(R.string.please_draw_inarea));
                }
            } else {
                // The zone list is searched only when no wall is hit.
                oneContains = traverseVirList((int) start_x, (int) start_y) ||
                        traverseFbdList(fbdInfoList, (int) start_x, (int) start_y);
                firstRemove = oneContains;
                // A wall or zone to delete or drag leaves its list at once; one to stretch or
                // rotate leaves it on the first move.
                if (oneContains && (mode == DELVIR || mode == DRGVIR)) {
                    removedVir = vtInfoList.remove(remove_virindex);
                } else if (oneContains && (mode == DELFBD || mode == DRGFBD)) {
                    removedFbd = fbdInfoList.remove(remove_fbdindex);
                }

                // This only warns; moveVirFbdOperete and upVirFbdOperate enforce the limit.
                if (vtInfoList.size() >= virMaxSize) {
                    ToastUtils.showToast(context, context.getString(R.string.vir_max_num));
                }

                if (!oneContains) {//点击不在虚拟墙也不在禁区的时候执行禁区 or 不在分割虚拟区
                    if (!region_rect.contains((int) start_x, (int) start_y)) {
                        mode = UNDRAWVIR;
                        ToastUtils.showToast(context, context.getString(R.string.please_draw_inarea));
                    }
                }
            }

        } else if (isMopFbdEdit) {//禁拖区
            downUnifyFbd(fbdInfoList, fbdMaxSize, MOPFBD);
        } else if (isOvaFbdEdit) {//障碍区
            downUnifyFbd(fbdInfoList, fbdMaxSize, OVAFBD);
        } else if (isPatEdit || isPatNameEdit) {
            // The partition and naming editors only record the down point; doUpOperate later tells
            // a tap from a pan.
            initDraging(event);
        } else if (isWhgEdit) {//网关禁区
            downUnifyFbd(whgInfoList, whgMaxSize, WHGFBD);
        }
    }

    /**
     * 禁区按下逻辑
     *
     * @param fbdInfoList
     * @param maxSize
     * @param whichfbd
     */
    private void downUnifyFbd(ArrayList<ForbiddenInfo> fbdInfoList, int maxSize, int whichfbd) {
        // Handles a down in the zone editors: hit-test walls and zones, take the hit item out, or
        // make an empty fbdInfo of type whichfbd for a new zone.
        if (isWhgEdit) {
            // With no gateway zone yet, the new one may start anywhere, since region_rect is not
            // checked.
            if (fbdInfoList.size() == 0) {
                initfbdast(whichfbd);
            } else {
                oneContains = traverseFbdList(fbdInfoList, (int) start_x, (int) start_y);
                firstRemove = oneContains;
                if (oneContains && (mode == DELFBD || mode == DRGFBD))
                    removedFbd = whgInfoList.remove(remove_fbdindex);
                // This only warns; the size checks in move and up block the drawing.
                if (fbdInfoList.size() >= maxSize && !oneContains) {
                    ToastUtils.showToast(context, context.getString(R.string.whg_max_num));
                }
            }
        } else {
            if (vtInfoList.size() == 0 && fbdInfoList.size() == 0) {
                if (!region_rect.contains((int) start_x, (int) start_y)) {
                    mode = UNDRAWFBD;
                    ToastUtils.showToast(context, context.getString(R.string.please_draw_inarea));
                } else {
                    initfbdast(whichfbd);
                }
            } else {
                // Both lists are searched; when both hit, the zone search runs last and its mode
                // wins.
                boolean b1 = traverseVirList((int) start_x, (int) start_y);
                boolean b2 = traverseFbdList(fbdInfoList, (int) start_x, (int) start_y);
                oneContains = b1 || b2;
                firstRemove = oneContains;
                if (oneContains && (mode == DELVIR || mode == DRGVIR)) {
                    removedVir = vtInfoList.remove(remove_virindex);
                } else if (oneContains && (mode == DELFBD || mode == DRGFBD)) {
                    removedFbd = fbdInfoList.remove(remove_fbdindex);
                }
                // With the zone list full and no zone hit, the down ends here without a new
                // fbdInfo.
                if (fbdInfoList.size() >= maxSize && !b2) {
                    ToastUtils.showToast(context, context.getString(R.string.fbr_max_num));
                    return;
                } else if (!oneContains && !region_rect.contains((int) start_x, (int) start_y)) {//虚拟存在时，禁区按在区域外
                    mode = UNDRAWFBD;
                    ToastUtils.showToast(context, context.getString(R.string.please_draw_inarea));
                    return;
                }
                // A new zone is prepared even when a wall was hit; because oneContains is then
                // true, the wall edit takes the gesture instead.
                if (!b2) {
                    initfbdast(whichfbd);
                }
            }
        }
    }

    //实例化禁区对象
    private void initfbdast(int whichfbd) {
        // Each new zone gets its own ForbiddenInfo, which addForbiddenToList fills and adds on up.
        fbdInfo = new ForbiddenInfo();
        fbdInfo.setFbdType(whichfbd);
    }

    /**
     * Checks each wall in order and stops at the first hit: the adjust icon first, then the delete
     * icon, then nearness to the line as judged by DataUtils.getPointToLineDistence.
     */
    private boolean traverseVirList(int x, int y) {//检遍历查起点在虚拟集合的Rect
        boolean flags = false;
        int len = vtInfoList.size();
        for (int i = 0; i < len; i++) {
            Rect pulr = vtInfoList.get(i).getPulRect();
            Rect delr = vtInfoList.get(i).getDelRect();
            int[] virdt = vtInfoList.get(i).getVirData();
            // Set on every pass, so after a hit it holds the hit wall's index; without a hit it is
            // not read.
            remove_virindex = i;
            if (pulr.contains(x, y)) {
                flags = true;
                mode = ADJVIR;
                adjvir_point = vtInfoList.get(i).getVirData();
                break;
            } else if (delr.contains(x, y)) {
                flags = true;
                mode = DELVIR;
                break;
            } else if (DataUtils.getPointToLineDistence(virdt[0], virdt[1], virdt[2], virdt[3], x, y)) {
                flags = true;

                mode = DRGVIR;
                // The drag preview and the up event add the move offset to this array returned by
                // getVirData.
                drgvir_point = vtInfoList.get(i).getVirData();
                break;
            }
        }
        return flags;
    }

    //点击的区域遍历,判断删除、拉伸、旋转、拖动禁区
    private boolean traverseFbdList(ArrayList<ForbiddenInfo> whichList, int x, int y) {
        // Tests each zone in order and stops at the first hit: the delete icon, then the adjust
        // icon, then the rotate icon, then the inside of the quadrilateral.
        boolean flagf = false;
        int len = whichList.size();
        for (int i = 0; i < len; i++) {
            int[] co = whichList.get(i).getFbdData();
            // mLeft to mBottom, fbdType, mn and jugPath are rewritten for each zone, so after a
            // hit they describe the hit zone; the drag preview and the up event rely on that.
            mLeft.set(co[0], co[1]);
            mTop.set(co[2], co[3]);
            mRight.set(co[4], co[5]);
            mBottom.set(co[6], co[7]);

            Rect delrr = whichList.get(i).getDelRect();
            Rect pulrr = whichList.get(i).getPulRect();
            Rect rotrr = whichList.get(i).getRotRect();
            remove_fbdindex = i;
            fbdType = whichList.get(i).getFbdType();

            mn = DataUtils.getMaxMin(co);
            jugPath = DataUtils.getPath(jugPath, co);
            if (delrr.contains(x, y)) {
                flagf = true;
                mode = DELFBD;
                break;
            } else if (pulrr.contains(x, y)) {
                flagf = true;
                mode = ADJFBD;
                doAdjustFb(co);
                break;
            } else if (rotrr.contains(x, y)) {
                flagf = true;
                mode = ROTFBD;
                // Corners 0 and 2 are opposite, so their midpoint is the zone centre, used both to
                // measure the angle and to rotate about.
                rotCenterP.set((co[0] + co[4]) / 2, (co[1] + co[5]) / 2);
                centerP.set((co[0] + co[4]) / 2, (co[1] + co[5]) / 2);
                // The down point is the fixed start of the angle; each move rotates the original
                // corners by the whole angle, so steps do not add up.
                preMoveP.set(x, y);
                leftP.set(co[0], co[1]);
                topP.set(co[2], co[3]);
                rightP.set(co[4], co[5]);
                bottomP.set(co[6], co[7]);
                break;
            } else if (compPathArea(x, y)) {
                flagf = true;
                mode = DRGFBD;
                // The hit zone's own icon rectangles are kept so they can be shifted along with
                // the zone.
                fbdRect = delrr;
                fbpRect = pulrr;
                fbrRect = rotrr;

                break;
            }
        }
        return flagf;
    }


    //区域相交和包含
    private boolean compPathArea(int x, int y) {
        //记录区域
        fbdRegion.set(mn[1], mn[3], mn[0], mn[2]);
        //绘制路径
        fbdRegion.setPath(jugPath, fbdRegion);
        //进行包含判断
        return fbdRegion.contains(x, y);
    }

    /**
     * 拉伸禁区时计算边的斜率和截距
     *
     * @param coords
     */
    private void doAdjustFb(int[] coords) {
        // Anchors corner 0 for a stretch by the adjust icon at corner 2 and stores the lines
        // gettopbotPoint needs.
        adLeft.set(coords[0], coords[1]);
        adK = 0;
        // Slope and intercepts are computed unless edge 0-1 is vertical, as in an axis-aligned
        // zone or one that a small rotation left with that edge rounded to vertical; then adK is
        // 0 and the zone is stretched as axis-aligned.
        if (coords[0] != coords[2]) {
            adTop.set(coords[2], coords[3]);//矩形斜

            // These are the slope and intercept of edge 0-1, and the intercept of the
            // perpendicular through corner 0.
            adK = 1.0 * (adTop.y - adLeft.y) / (adTop.x - adLeft.x);
            // Corners (0,0) and (10,10) give adK 1, adKInc 0 and adJInc 0.
            adKInc = adLeft.y - adK * adLeft.x;//求b

            adJInc = adLeft.y - (-1.0 / adK) * adLeft.x;//求b
        }
    }

    /**
     * 绘制虚拟动画 MotionEvent.ACTION_MOVE点移动效果
     *
     */
    private void doVirtualActionMoveOperate(MotionEvent event) {
        matrix.getValues(values);
        PointF point = getMatrixValues(event, 2);
        move_x = point.x;
        move_y = point.y;
        // trsx and trsy are the offset from the down point in map units, shared by every move
        // preview.
        trsx = (int) (move_x - start_x);
        trsy = (int) (move_y - start_y);
        doMoveOperate(event);
    }

    /**
     * 重画出新的虚拟线
     *
     * @param event
     */
    private void doMoveOperate(MotionEvent event) {
        // The wall and zone editors share moveVirFbdOperete; the gateway editor uses it with its
        // own list and a limit of 1.
        if (isVirEdit || isMopFbdEdit || isOvaFbdEdit) {
            moveVirFbdOperete(vtInfoList, fbdInfoList, fbdMaxSize);
        } else if (isPatEdit || isPatNameEdit) {
            // The partition editors pan only once the finger is more than 3 pixels from the down
            // point, leaving smaller movements as a tap.
            if (DataUtils.distance2Point(event.getX(), event.getY(), startPoint.x, startPoint.y) > 3f) {
                doDragOrZoom(event);
            }
        } else if (isWhgEdit) {
            moveVirFbdOperete(vtInfoList, whgInfoList, whgMaxSize);
        }
    }

    /**
     * //虚拟进行拖拽或调点的k和b操作//虚拟划线操作 isVirtual
     *
     * @param vtInfos
     * @param fbdlist
     * @param maxsize
     */
    private void moveVirFbdOperete(ArrayList<VirTualInfo> vtInfos, ArrayList<ForbiddenInfo> fbdlist, int maxsize) {
        // Runs only for one finger on a hit wall or zone; the branch after it handles drawing new
        // items.
        if (oneContains && !twoContains) {
            MyLog.e(TAG, "moveeeeee:" + firstRemove + "," + remove_fbdindex);
            // firstRemove lets the stretch and rotate modes take their item out once, on the first
            // move; the drag and delete modes took theirs out on down and only set isRemoved.
            if (firstRemove) {
                if (mode == ADJVIR) {
                    removedVir = vtInfos.remove(remove_virindex);//拖动第一步
                    isRemoved = true;
                } else if (mode == DRGVIR || mode == DELVIR) {
                    isRemoved = true;
                }
                if (mode == ADJFBD || mode == ROTFBD) {
                    removedFbd = fbdlist.remove(remove_fbdindex);//拖动第一步
                    isRemoved = true;
                } else if (mode == DRGFBD || mode == DELFBD) {
                    isRemoved = true;
                }
                if (isRemoved) {
                    firstRemove = false;
                }
            }
            if (mode == DRGVIR) {
                // The dragged wall is its original ends plus the offset, redrawn from newVirP on
                // each frame.
                newVirP[0] = drgvir_point[0] + trsx;
                newVirP[1] = drgvir_point[1] + trsy;
                newVirP[2] = drgvir_point[2] + trsx;
                newVirP[3] = drgvir_point[3] + trsy;
                invalidate();
            } else if (mode == ADJVIR) {
                int len_pnt_x = adjvir_point[0];
                int len_pnt_y = adjvir_point[1];
                // Within 20 map units of the fixed end, the moving end is replaced by the point
                // DataUtils.getRadiusPoint returns; upVirFbdOperate uses that point as the end in
                // the same case.
                float xx = Math.abs(len_pnt_x - move_x);
                float yy = Math.abs(len_pnt_y - move_y);
                double moveLen = Math.sqrt(xx * xx + yy * yy);
                if (moveLen < 20) {
                    PointF between = DataUtils.getRadiusPoint(len_pnt_x, len_pnt_y, (int) move_x, (int) move_y);
                    move_x = between.x;
                    move_y = between.y;
                    MyLog.e(TAG, "dfddfdfdf move:" + moveLen + "<->" + move_x + "<->" + move_y);
                }
                invalidate();
            } else if (mode == DELVIR) {
                invalidate();
            } else if (mode == DRGFBD) {
                // The three icons follow the dragged zone by the same offset.
                confirmDRect(mvdRect, fbdRect);
                confirmDRect(mvpRect, fbpRect);
                confirmDRect(mvrRect, fbrRect);
                invalidate();
            } else if (mode == ADJFBD) {
                int len_pnx = adLeft.x;
                int len_pny = adLeft.y;
                float xx = Math.abs(len_pnx - move_x);
                float yy = Math.abs(len_pny - move_y);
                double moveLen = Math.sqrt(xx * xx + yy * yy);
                // The same 20-unit rule as for walls applies around corner 0; a slanted zone then
                // recomputes corners 1 and 3.
                if (moveLen < 20) {
                    PointF between = DataUtils.getRadiusPoint(len_pnx, len_pny, (int) move_x, (int) move_y);
                    move_x = between.x;
                    move_y = between.y;
                    if (adK != 0) {
                        gettopbotPoint();
                    }
                } else if (adK != 0) {
                    gettopbotPoint();
                }
                invalidate();
            } else if (mode == ROTFBD) {
                // The angle between the down point and the finger, taken around the centre, turns
                // all four original corners.
                curMoveP.set(move_x, move_y);
                float degree = DataUtils.getDegree(rotCenterP, preMoveP, curMoveP);
                rotLeft = SettingUtils.obtainRoationPoint(centerP, leftP, degree);
                rotTop = SettingUtils.obtainRoationPoint(centerP, topP, degree);
                rotRight = SettingUtils.obtainRoationPoint(centerP, rightP, degree);
                rotBottom = SettingUtils.obtainRoationPoint(centerP, bottomP, degree);
                invalidate();
            } else if (mode == DELFBD) {
                invalidate();
            }
        } else if (!oneContains && !twoContains) {
            if (isVirEdit) {
                if (vtInfos.size() >= maxsize)
                    return;
                if (mode == UNDRAWVIR)
                    return;
                // The preview appears only after the finger has moved more than 20 map units on
                // either axis, so a tap draws nothing.
                if (Math.abs(trsx) > 20 || Math.abs(trsy) > 20) {
                    mode = DRAWVIR;
                    invalidate();
                }
            } else if (isMopFbdEdit || isOvaFbdEdit || isWhgEdit) {
                if (fbdlist.size() >= maxsize)
                    return;
                if (mode == UNDRAWFBD)
                    return;
                if (Math.abs(trsx) > 20 || Math.abs(trsy) > 20) {
                    mode = DRAWFBD;
                    invalidate();
                }
            }
        }
    }

    /**
     * Finds corners 1 and 3 of a slanted rectangle whose corner 0 is fixed and whose corner 2 is
     * at the finger. With corner 0 at (0,0), edge slope 1 and the finger at (10,0), corner 1 is
     * (5,5) and corner 3 is (5,-5). It divides by adK, so it is only called when adK is not 0.
     */
    private void gettopbotPoint() {
        // Corner 1 is where the edge through corner 0 meets the line through the finger at right
        // angles to that edge.
        double perpendKInc = move_y - (-1.0 / adK) * move_x;
        mvtopx = (adKInc - perpendKInc) / (-1.0 / adK - adK);
        mvtopy = (-1.0 / adK) * mvtopx + perpendKInc;

        // Corner 3 is where the right-angle line through corner 0 meets the line through the
        // finger parallel to the edge.
        double parallelKInc = move_y - adK * move_x;
        mvbtmx = (adJInc - parallelKInc) / (adK - -1.0 / adK);
        mvbtmy = adK * mvbtmx + parallelKInc;
    }

    /**
     * 绘制禁区四边形及描边
     *
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @param x3
     * @param y3
     * @param x4
     * @param y4
     */
    private void drawUnifyFbdPath(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4, int fdType) {
        // Fills the quadrilateral with the paint for its type, then outlines it.
        int[] coords = {x1, y1, x2, y2, x3, y3, x4, y4};
        fbdPath = DataUtils.getPath(fbdPath, coords);
        // Four segments as pairs of points, 1-2, 2-3, 3-4 and 4-1, which closes the outline.
        float[] pts = new float[16];
        pts[0] = pts[14] = x1;
        pts[1] = pts[15] = y1;
        pts[2] = pts[4] = x2;
        pts[3] = pts[5] = y2;
        pts[6] = pts[8] = x3;
        pts[7] = pts[9] = y3;
        pts[10] = pts[12] = x4;
        pts[11] = pts[13] = y4;
        // OVAFBD is outlined with paint_stroke; the other two types are outlined with their fill
        // paint.
        if (fdType == OVAFBD) {
            mCanvas.drawPath(fbdPath, paint_ovafbd);
            mCanvas.drawLines(pts, paint_stroke);//描边
        } else if (fdType == MOPFBD) {
            mCanvas.drawPath(fbdPath, paint_mopfbd);
            mCanvas.drawLines(pts, paint_mopfbd);//描边
        } else if (fdType == WHGFBD) {
            mCanvas.drawPath(fbdPath, paint_whgfbd);
            mCanvas.drawLines(pts, paint_whgfbd);//描边
        }
    }

    //确定移动后的矩形位置
    private void confirmDRect(Rect mRect, Rect condRect) {
        // Writes condRect shifted by the current move offset into mRect and leaves condRect
        // unchanged.
        mRect.left = condRect.left + trsx;
        mRect.top = condRect.top + trsy;
        mRect.right = condRect.right + trsx;
        mRect.bottom = condRect.bottom + trsy;
    }

    /**
     * Icon rectangle of picW by picH centred on the point; the halves use integer division, so an
     * odd width of 31 gives a rectangle 30 wide.
     */
    private static Rect getDstRect(int x_dst, int y_dst) {
        Rect rect_dst = new Rect(x_dst - picW / 2, y_dst - picH / 2, x_dst + picW / 2, y_dst + picH / 2);
        return rect_dst;
    }

    /**
     * The same rectangle as getDstRect, used for the stored hit rectangles.
     */
    private static Rect getSaveRect(int x_dst, int y_dst) {
        Rect rect_dst = new Rect(x_dst - picW / 2, y_dst - picH / 2, x_dst + picW / 2, y_dst + picH / 2);
        return rect_dst;
    }

    /**
     * Charge base rectangle centred on its point and sized by chgWidth and chgHeight.
     */
    private Rect getDstRects(int x_dst, int y_dst) {
        Rect rect_dst = new Rect(x_dst - chgWidth / 2, y_dst - chgHeight / 2, x_dst + chgWidth / 2, y_dst + chgHeight / 2);
        return rect_dst;
    }

    private void doVirtualActionUpOperate(MotionEvent event) {
        matrix.getValues(values);
        PointF point = getMatrixValues(event, 3);
        end_x = point.x;
        end_y = point.y;

        MyLog.e(TAG, "action up===:" + end_x + "," + end_y + "<-->" + event.getX() + "," + event.getY());
        // The offset from down to up is truncated to whole map units.
        doUpOperate((int) (end_x - start_x), (int) (end_y - start_y), end_x, end_y, event);
    }

    private void doUpOperate(int disX, int disY, float up_x, float up_y, MotionEvent event) {
        if (isVirEdit || isMopFbdEdit || isOvaFbdEdit) {
            upVirFbdOperate(fbdInfoList, fbdMaxSize, disX, disY, up_x, up_y);
        } else if (isPatEdit || isPatNameEdit) {
            // An up within 3 pixels of the down point counts as a tap on a room; anything longer
            // was a pan.
            if (DataUtils.distance2Point(event.getX(), event.getY(), startPoint.x, startPoint.y) < 3f) {
                if (isPatEdit) {
                    changeMapRoomColorPat();
                } else if (isPatNameEdit) {
                    changeMapRoomColorName();
                }
            }
        } else if (isWhgEdit) {
            upVirFbdOperate(whgInfoList, whgMaxSize, disX, disY, up_x, up_y);
        }
        invalidate();
    }

    /**
     * 点击地图切换所在的状态
     */
    private void changeMapRoomColorPat() {
        MyLog.e(TAG, "test crash on check room up:" + start_x + "," + start_y);
        // A tap outside the bitmap is ignored, since Bitmap.getPixel throws for such points.
        if (start_x < 0 || start_y < 0
                || start_x >= bitmap_mapid.getWidth() || start_y >= bitmap_mapid.getHeight()) {
            return;
        }
        // The colour of the tapped pixel is matched against the room paints below.
        int pixel = bitmap_mapid.getPixel((int) start_x, (int) start_y);
        for (Map.Entry<Integer, Paint> entry : drawHm.entrySet()) {
            int key = entry.getKey();
            Paint value = entry.getValue();
            // A matching room at its normal colour turns to the highlight colour and is marked
            // selected; one already highlighted goes back to normal and is unmarked.
            if (pixel == value.getColor()) {
                Paint value1 = hm.get(key);
                Paint value2 = hms.get(key);
                if (pixel == value1.getColor()) {//存在分割状态
                    value.setColor(value2.getColor());
                    //把点击地方的房间ID存到Map中
                    if (key == 1) {
                        // Key 1 stands for codes 2 and 11, and saveRoomID kept only one of them.
                        if (rmidHm.containsKey(2)) {
                            rmidHm.put(2, true);
                        } else if (rmidHm.containsKey(11)) {
                            rmidHm.put(11, true);
                        }
                    } else {
                        // Other keys map back to their code: key 5 marks room 15.
                        rmidHm.put(key + 10, true);
                    }
                } else {
                    value.setColor(value1.getColor());
                    if (key == 1) {
                        if (rmidHm.containsKey(2)) {
                            rmidHm.put(2, false);
                        } else if (rmidHm.containsKey(11)) {
                            rmidHm.put(11, false);
                        }
                    } else {
                        rmidHm.put(key + 10, false);
                    }
                }
            }
        }
    }

    /**
     * 房间命名
     */
    private void changeMapRoomColorName() {
        if (start_x < 0 || start_y < 0
                || start_x >= bitmap_mapid.getWidth() || start_y >= bitmap_mapid.getHeight()) {
            return;
        }
        int pixel = bitmap_mapid.getPixel((int) start_x, (int) start_y);

        // The press point is stored with y flipped back, the same convention the room name
        // coordinates use.
        keyP = new int[]{(int) end_x, (int) (1500.0f - end_y)};
        //遍历hashmap
        for (Map.Entry<Integer, Paint> entry : drawHm.entrySet()) {
            int key = entry.getKey();
            Paint value = entry.getValue();
            // Only the tapped room is highlighted; every other room goes back to its normal
            // colour.
            if (pixel == value.getColor()) {
                Paint value2 = hms.get(key);
                value.setColor(value2.getColor());
                // The room id is the key plus 10, so key 1 posts 11.
                info.setIdkey(key + 10);//名字房间id
                info.setPresscoordinate(keyP);//关键点
                // The same RoomKeyCoordinate object is filled and posted on each tap.
                EventBus.getDefault().post(info);
            } else {
                Paint value1 = hm.get(key);
                value.setColor(value1.getColor());
            }
        }
    }

    /**
     * 禁拖区域//虚拟操作凝结方法//弹起屏幕后新建禁区
     * 调用添加 删除 回顾 方法 mode
     *
     * @param fbdlist
     * @param maxsize
     * @param disX
     * @param disY
     * @param end_x
     * @param end_y
     */
    private void upVirFbdOperate(ArrayList<ForbiddenInfo> fbdlist, int maxsize, int disX, int disY, float end_x, float end_y) {
        // Commits the gesture: a single-finger edit rebuilds the item as a new entry, a two-finger
        // gesture restores it, and a stroke with no hit adds a new wall or zone.
        if (oneContains && !twoContains) {
            // Stretch, rotate and delete without any move end here: stretched and rotated items
            // were never taken out, while a deleted item stays out.
            if (!isRemoved && mode != DRGVIR && mode != DRGFBD) {
                return;
            }
            if (mode == DRGVIR) {
                // Dragged items left their list on down, so they are rebuilt even when the finger
                // did not move.
                drgvir_point[0] += disX;
                drgvir_point[1] += disY;
                drgvir_point[2] += disX;
                drgvir_point[3] += disY;
                virtualUniStep(drgvir_point);
            } else if (mode == ADJVIR) {
                float xx = Math.abs(adjvir_point[0] - end_x);
                float yy = Math.abs(adjvir_point[1] - end_y);
                float moveLen = (float) Math.sqrt(xx * xx + yy * yy);
                // Near the fixed end the adjusted point from the move becomes the end; elsewhere
                // the up point does.
                if (moveLen < 20) {
                    adjvir_point[2] = (int) move_x;
                    adjvir_point[3] = (int) move_y;
                } else {
                    adjvir_point[2] = (int) end_x;
                    adjvir_point[3] = (int) end_y;
                }
                //弹起屏幕后新建虚拟墙
                virtualUniStep(adjvir_point);
            } else if (mode == DELVIR) {
                // The deleted wall was already taken out of the list on down.
                mode = NONE;
            } else if (mode == DRGFBD) {
                // The new corners are the hit zone's corners plus the offset.
                int[] dco = new int[8];
                dco[0] = mLeft.x + disX;
                dco[1] = mLeft.y + disY;
                dco[2] = mTop.x + disX;
                dco[3] = mTop.y + disY;
                dco[4] = mRight.x + disX;
                dco[5] = mRight.y + disY;
                dco[6] = mBottom.x + disX;
                dco[7] = mBottom.y + disY;
                if (editTag == VIR_FBD) {
                    // Lying wholly outside region_rect only brings a warning; the zone is still
                    // added.
                    if (!region_rect.contains(dco[0], dco[1]) && !region_rect.contains(dco[2], dco[3]) &&
                            !region_rect.contains(dco[4], dco[5]) && !region_rect.contains(dco[6], dco[7])) {
                        ToastUtils.showToast(context, context.getString(R.string.please_draw_inarea));
                    }
                }
                ForbiddenInfo fb1 = new ForbiddenInfo();
                fb1.setFbdData(dco);
                fb1.setModifyed(true);
                fb1.setNewAdd(true);
                fb1.setFbdType(fbdType);

                // The old zone's stored icon rectangles are shifted and reused by the new one.
                rAddDRectToMap(fbdRect);
                rAddDRectToMap(fbpRect);
                rAddDRectToMap(fbrRect);
                fb1.setDelRect(fbdRect);
                fb1.setPulRect(fbpRect);
                fb1.setRotRect(fbrRect);

                judgeForbiddenWithHostAndCharge(dco);//是否禁区覆盖机器

                fbdlist.add(fb1);
                mode = NONE;
            } else if (mode == ADJFBD) {
                int len_pnx = adLeft.x;
                int len_pny = adLeft.y;

                ForbiddenInfo fb1 = new ForbiddenInfo();
                float xx = Math.abs(len_pnx - end_x);
                float yy = Math.abs(len_pny - end_y);
                double moveLen = Math.sqrt(xx * xx + yy * yy);
                // Within 20 units of corner 0 the adjusted point from the move is used; otherwise
                // the up point is.
                if (moveLen < 20) {
                    if (adK == 0) {
                        addFbdNoadk(fb1, new int[]{adLeft.x, adLeft.y, adLeft.x, (int) move_y, (int) move_x, (int) move_y, (int) move_x, adLeft.y});
                    } else {
                        addFbdNoadk(fb1, new int[]{adLeft.x, adLeft.y, (int) mvtopx, (int) mvtopy, (int) move_x, (int) move_y, (int) mvbtmx, (int) mvbtmy});
                        // adK is set back to 0 once it has been used.
                        adK = 0;
                    }
                } else {
                    if (adK == 0) {
                        addFbdNoadk(fb1, new int[]{adLeft.x, adLeft.y, adLeft.x, (int) end_y, (int) end_x, (int) end_y, (int) end_x, adLeft.y});
                    } else {
                        addFbdNoadk(fb1, new int[]{adLeft.x, adLeft.y, (int) mvtopx, (int) mvtopy, (int) end_x, (int) end_y, (int) mvbtmx, (int) mvbtmy});
                        adK = 0;
                    }
                }
                fbdlist.add(fb1);
                mode = NONE;
            } else if (mode == DELFBD) {
                mode = NONE;
            } else if (mode == ROTFBD) {
                // The corners come from the last rotation preview.
                int[] dco = new int[8];
                dco[0] = rotLeft.x;
                dco[1] = rotLeft.y;
                dco[2] = rotTop.x;
                dco[3] = rotTop.y;
                dco[4] = rotRight.x;
                dco[5] = rotRight.y;
                dco[6] = rotBottom.x;
                dco[7] = rotBottom.y;
                if (editTag == VIR_FBD) {
                    if (!region_rect.contains(dco[0], dco[1]) && !region_rect.contains(dco[2], dco[3]) &&
                            !region_rect.contains(dco[4], dco[5]) && !region_rect.contains(dco[6], dco[7])) {
                        ToastUtils.showToast(context, context.getString(R.string.please_draw_inarea));
                    }
                }
                ForbiddenInfo fb1 = new ForbiddenInfo();
                fb1.setFbdData(dco);
                fb1.setNewAdd(true);
                fb1.setModifyed(true);
                fb1.setFbdType(fbdType);
                // The icons are placed afresh at corners 0, 2 and 3.
                saveForbidenPicRect(dco, fb1);

                judgeForbiddenWithHostAndCharge(dco);//是否禁区覆盖机器

                fbdlist.add(fb1);
                mode = NONE;
            }
            if (isRemoved) {
                isRemoved = false;
            }
        } else if (oneContains) {
            // A second finger stopped the edit (and may have made mode ZOOM): the wall or zone
            // taken out goes back as it was.
            if (removedVir != null) {
                // A removed wall is put back before a removed zone is considered, so the gesture
                // leaves the lists as they were.
                vtInfoList.add(removedVir);
            } else if (removedFbd != null) {
                fbdlist.add(removedFbd);
            }
            isRemoved = false;
        } else if (!oneContains && !twoContains) {
            if (isVirEdit) {//划虚拟墙
                //坐标重点的记录 start_x,start_y
                int[] vt = {(int) start_x, (int) start_y, (int) end_x, (int) end_y};
                virPoint = vt;
                if (vtInfoList.size() >= maxsize)
                    return;
                if (mode == UNDRAWVIR)
                    return;
                // A stroke shorter than 20 units on both axes adds nothing.
                if (Math.abs(end_x - start_x) > 20 || Math.abs(end_y - start_y) > 20) {
                    addVirtualToList(virPoint);
                }
            } else if (isMopFbdEdit || isOvaFbdEdit || isWhgEdit) {//划禁拖区
                // A new zone is the axis-aligned rectangle spanned by the down and up points, with
                // corners down point, (start x, end y), up point, (end x, start y), which makes
                // edge 0-1 vertical.
                int[] fb = {(int) start_x, (int) start_y, (int) start_x, (int) end_y, (int) end_x, (int) end_y, (int) end_x, (int) start_y};
                fbdPoint = fb;
                if (fbdlist.size() >= maxsize)
                    return;
                if (mode == UNDRAWFBD)
                    return;
                if (Math.abs(end_x - start_x) > 20 || Math.abs(end_y - start_y) > 20) {
                    addForbiddenToList(fbdlist, fbdPoint);
                }
            }
        }
    }


    /**
     * Fills a stretched zone with its corners, type and icon rectangles; the caller adds it to the
     * list.
     */
    private void addFbdNoadk(ForbiddenInfo fb1, int[] cods) {
        if (editTag == VIR_FBD) {
            if (!region_rect.contains(cods[0], cods[1]) && !region_rect.contains(cods[2], cods[3]) &&
                    !region_rect.contains(cods[4], cods[5]) && !region_rect.contains(cods[6], cods[7])) {
                ToastUtils.showToast(context, context.getString(R.string.please_draw_inarea));
            }
        }
        fb1.setFbdData(cods);
        fb1.setNewAdd(true);
        fb1.setModifyed(true);
        fb1.setFbdType(fbdType);
        saveForbidenPicRect(cods, fb1);

        judgeForbiddenWithHostAndCharge(cods);//是否禁区覆盖机器
    }

    //虚拟收缩后对接操作
    private void virtualUniStep(int[] linePo) {
        // Adds the moved or stretched wall as a new entry; lying wholly outside region_rect only
        // brings a warning.
        if (!region_rect.contains(linePo[0], linePo[1]) && !region_rect.contains(linePo[2], linePo[3])) {
            ToastUtils.showToast(context, context.getString(R.string.please_draw_inarea));
        }
        judgeVirtualWithHostAndCharge(linePo[0], linePo[1], linePo[2], linePo[3]);
        VirTualInfo vi = new VirTualInfo();
        vi.setModifyed(true);
        vi.setNewAdd(true);
        vi.setVirData(linePo);
        saveRects(linePo, vi);
        vtInfoList.add(vi);
        mode = NONE;
    }

    /**
     * The delete icon sits at the start of a wall and the adjust icon at its end.
     */
    public static void saveRects(int[] linePo, VirTualInfo vi) {
        int x0 = linePo[0];
        int y0 = linePo[1];
        int delx = linePo[2];
        int dely = linePo[3];
        vi.setPulRect(getSaveRect(delx, dely));
        vi.setDelRect(getSaveRect(x0, y0));
    }

    /**
     * Adds a freshly drawn wall; unlike virtualUniStep it makes no region check and leaves mode
     * alone.
     */
    private void addVirtualToList(int[] linePo) {
        judgeVirtualWithHostAndCharge(linePo[0], linePo[1], linePo[2], linePo[3]);
        VirTualInfo vi = new VirTualInfo();
        //弹起屏幕后新建虚拟墙
        vi.setModifyed(true);
        vi.setNewAdd(true);
        vi.setVirData(linePo);
        saveRects(linePo, vi);
        vtInfoList.add(vi);
    }

    /**
     * The zone being drawn: made on down and added on up.
     */
    private ForbiddenInfo fbdInfo;

    private void addForbiddenToList(ArrayList<ForbiddenInfo> fbdlist, int[] fbdPo) {
        judgeForbiddenWithHostAndCharge(fbdPo);//是否禁区覆盖机器
        fbdInfo.setFbdData(fbdPo);
        fbdInfo.setModifyed(true);
        fbdInfo.setNewAdd(true);
        //添加del_pul_rot矩形
        saveForbidenPicRect(fbdPo, fbdInfo);
        fbdlist.add(fbdInfo);
    }

    //按抬起与按下的偏移移动矩形
    private void rAddDRectToMap(Rect mRect) {
        // Shifts a rectangle in place by the up-minus-down offset in map units.
        mRect.left += (int) (end_x - start_x);
        mRect.top += (int) (end_y - start_y);
        mRect.right += (int) (end_x - start_x);
        mRect.bottom += (int) (end_y - start_y);
    }

    /**
     * Delete icon at corner 0, adjust icon at corner 2, rotate icon at corner 3.
     */
    public static void saveForbidenPicRect(int[] fbdPo, ForbiddenInfo fbdInfo) {
        fbdInfo.setDelRect(getSaveRect(fbdPo[0], fbdPo[1]));
        fbdInfo.setPulRect(getSaveRect(fbdPo[4], fbdPo[5]));
        fbdInfo.setRotRect(getSaveRect(fbdPo[6], fbdPo[7]));
    }

    public void judgeVirtualWithHostAndCharge(int x0, int y0, int disX, int disY) {
        // Result 1 shows the host_in_virtual message and result 2 the charge_in_virtual message;
        // the wall is kept either way.
        int k = DataUtils.judgeVirAndHostCharge(x0, y0, disX, disY, mhostP, mchargeP);
        if (k == 1) {
            ToastUtils.showToast(context, context.getString(R.string.host_in_virtual));
        } else if (k == 2) {
            ToastUtils.showToast(context, context.getString(R.string.charge_in_virtual));
        }
    }


    /**
     * 判断多边形与机器充电基座位置冲突
     *
     * @param nPts
     */
    private void judgeForbiddenWithHostAndCharge(int[] nPts) {
        //若为网关禁区 不判断多边形与机器充电基座位置冲突
        if (isWhgEdit) {
            return;
        }
        // Results 1 to 4 each show a warning and any other result shows none; the zone is kept
        // either way.
        int k = DataUtils.judgeFbdAndHostCharge(nPts, mhostP, mchargeP, hostPH, chargePH);
        if (k == 1) {
            ToastUtils.showToast(context, context.getString(R.string.host_in_forbidden));
        } else if (k == 2) {
            ToastUtils.showToast(context, context.getString(R.string.charg_in_forbidden));
        } else if (k == 3) {
            ToastUtils.showToast(context, context.getString(R.string.host_close_forbidden));
        } else if (k == 4) {
            ToastUtils.showToast(context, context.getString(R.string.charge_close_forbidden));
        }
    }

    //地图信息初始化
    private void initDraging(MotionEvent event) {
        //设置起点坐标
        startPoint.set(event.getX(), event.getY());
        //记录为拖动状态
        mode = DRAG;
    }

    //地图信息初始化
    private void initZooming(MotionEvent event) {
        // A pinch starts only when the fingers are more than 10 pixels apart.
        oriDis = DataUtils.distance(event);
        if (oriDis > 10f) {
            midPoint = DataUtils.midPoint(event);
            //记录为缩放
            mode = ZOOM;
        }
    }

    private void doDragOrZoom(MotionEvent event) {
        if (mode == DRAG) {
            // The finger offset is divided by the scale: at scale 2 a 100-pixel move shifts drgx
            // by 50, which the matrix turns back into 100 pixels.
            drgx = (event.getX() - startPoint.x) / curScale + dx;
            drgy = (event.getY() - startPoint.y) / curScale + dy;
            MyLog.e(TAG, "Draging===:" + drgx + "," + drgy + "<->" + dx + "," + dy);
            invalidate();
        } else if (mode == ZOOM) {
            MyLog.e(TAG, "Zooming===:" + "<->" + curScale);
            float newDis = DataUtils.distance(event);
            if (newDis > 10f) {
                // Fingers that started 100 apart and are now 150 apart, at orgScale 2, give 3,
                // held within minScale and maxScale.
                curScale = (newDis / oriDis) * orgScale;
                if (curScale >= maxScale) {
                    curScale = maxScale;
                }
                if (curScale <= minScale) {
                    curScale = minScale;
                }
                invalidate();
            }
        }
    }

    /**
     * Inverts the draw matrix: screen = map times scale plus translation, so map = (screen -
     * translation) / scale, with the same scale on both axes; values must be current.
     */
    private PointF getMatrixValues(MotionEvent event, int tag) {
        float lmx = (event.getX() - values[2]) / values[0];
        float lmy = (event.getY() - values[5]) / values[0];
        return new PointF(lmx, lmy);
    }

    /**
     * 虚拟墙图标
     *
     * @param sour_x
     * @param sour_y
     * @param des_x
     * @param des_y
     */
    private void drawVirSmallPic(int sour_x, int sour_y, int des_x, int des_y) {
        // Delete icon at the start point and adjust icon at the end, sized by picW and picH.
        mCanvas.drawBitmap(del_bitmap, srcRect, getDstRect(sour_x, sour_y), pt_pic);
        mCanvas.drawBitmap(pul_bitmap, srcRect, getDstRect(des_x, des_y), pt_pic);
    }

    /**
     * 禁区图标
     *
     * @param sour_x
     * @param sour_y
     * @param des_x
     * @param des_y
     * @param des1_x
     * @param des1_y
     */
    private void drawFbdSmallPic(int sour_x, int sour_y, int des_x, int des_y, int des1_x, int des1_y) {
        mCanvas.drawBitmap(del_bitmap, srcRect, getDstRect(sour_x, sour_y), pt_pic);
        mCanvas.drawBitmap(pul_bitmap, srcRect, getDstRect(des_x, des_y), pt_pic);
        mCanvas.drawBitmap(rot_bitmap, srcRect, getDstRect(des1_x, des1_y), pt_pic);
    }

    //分区改变房间颜色后刷新
    public void resetPatitionMapData() {

        // Room colours return to normal because drawHm is rebuilt, and every room is marked
        // unselected.
        drawHm.clear();
        drawHm = DisplayUtil.getdrPainthm(context);

        // A put to an existing key only replaces its value, so changing values while iterating is
        // allowed.
        for (Map.Entry<Integer, Boolean> entry : rmidHm.entrySet()) {
            int key = entry.getKey();
            rmidHm.put(key, false);
        }
        invalidate();
    }

    /**
     * Returns true if any room is marked selected.
     */
    public boolean isExistCheckRoom() {
        for (Map.Entry<Integer, Boolean> entry : rmidHm.entrySet()) {
            Boolean check = entry.getValue();
            if (check) {
                return true;
            }
        }
        return false;
    }

    /**
     * Box of the map content that limits new drawings; it is set only in the wall and zone layout,
     * otherwise it keeps its earlier value, and an empty Rect contains no point.
     */
    private Rect region_rect = new Rect();
    /**
     * Layout tag from setEditData; VIR_FBD selects the wall and zone layout.
     */
    private int editTag;

    //参数设置
    public void setEditData(byte[] mapByte, byte[] gridByte, PointF centerP, Point chargeP, Point hostP, int right, int left, int top, int bottom, int tag) {
        // Stores the map data and points and then fits the scale; drawMap decodes the byte arrays
        // on a later draw when no edit is active.
        this.mapidBytes = mapByte;
        this.slamBytes = gridByte;
        mcenterP = centerP;
        mchargeP = chargeP;
        mhostP = hostP;
        editTag = tag;

        hostPH.reset();
        hostPH.addCircle(mhostP.x, mhostP.y, 10, Path.Direction.CW);
        chargePH.reset();
        chargePH.addCircle(mchargeP.x, mchargeP.y, 10, Path.Direction.CW);
        int top_top;
        int bottom_bottom;
        if (editTag == VIR_FBD) {
            // In wall and zone mode the content box is padded 100 on each side. Its y is flipped to
            // bitmap space: top 900 gives top_top 1500-1000 = 500.
            xdistence = right - left + 200;
            ydistence = top - bottom + 200;
            top_top = 1500 - (top + 100);
            bottom_bottom = 1500 - (bottom - 100);

            region_rect.set(left - 100, top_top, right + 100, bottom_bottom);//矩形框
            MyLog.e(TAG, "sdfsfssa:" + centerP.x + "," + centerP.y + "," + right + "," + left + "," + top + "," + bottom + "<->" + bottom_bottom + "," + top_top);
        } else {
            xdistence = right - left;
            ydistence = top - bottom;
        }
        // With zero content width or height the scale is left as it was and only clamped.
        if (xdistence != 0 && ydistence != 0) {
            // In the wall and zone layout only the height above dY is fitted.
            int heightMinus = (editTag == VIR_FBD ? height - dY : height);
            // Fit to 90% of the space: width 1080 over 600 gives 1.62 and height 1200 over 800
            // gives 1.35, so curScale is 1.35. Width and height come from onDraw; before the first
            // draw both are 0, and the clamp below then sets 0.5.
            scaleX = (width * 0.90) / xdistence;
            scaleY = (heightMinus * 0.90) / ydistence;
            curScale = (float) Math.min(scaleX, scaleY);
        }
        if (curScale >= 5.0f)
            curScale = 5.0f;
        if (curScale <= 0.5f)
            curScale = 0.5f;
        // orgScale starts the first pinch from the fitted scale.
        orgScale = curScale;
    }

    private double scaleX;
    private double scaleY;

    //设置房间名字集合
    public static void setRoomName(HashMap<Integer, RoomNameInfo> nameList) {
        // Replaces the shared name map; onDraw draws from it on the next draw.
        MapEditView901.nameList = nameList;
    }

    /**
     * Returns the live region_rect, so changes made by the caller affect the view.
     */
    public Rect getMaxRect() {
        return region_rect;
    }
}
