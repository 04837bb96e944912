/*
 * Drives up to three GLES 3.1 compute passes over a video frame texture. A per-16x16-block
 * statistics pass derives a delta QP, a mean absolute deviation and a skin flag for each block,
 * and writes a half-size packed luma plane. A per-8x8-block cost pass compares that plane with the
 * other frame buffer and with simple intra predictions. A sum pass reduces the per-block arrays
 * into a few totals. The constructor only records which passes are enabled; init allocates the
 * shared storage buffers and compiles each enabled shader; compute runs the passes in a fixed
 * order for each frame. All passes share one CSSSBOS buffer set, results return through the
 * ComputeCallback observer, and release frees the wrappers, programs and buffers.
 */
package com.huawei.videoengine.compute;

import android.opengl.GLES20;
import android.opengl.GLES31;
import android.util.Log;

import com.huawei.videoengine.GlUtil;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Use this class on a thread with a current GLES 3.1 context, because the constructor and release
 * issue GL calls directly and init compiles programs.
 */
public class ComputeProgram {
    private static final String TAG = "hme_engine_ComputeProgram";
    private static final int WIDTH_IN_WORKGROUP = 32;
    private static final int HEIGHT_IN_WORKGROUP = 32;

    /**
     * Each program handle stays -1 until init compiles it. release uses -1 to skip deletion and
     * resets the handle to -1 afterwards.
     */
    private int mProgMadi = -1;
    private boolean mEnableMadi = false;
    /**
     * Only the value 1 switches initSSBO to the larger 2560x1440 sizing; any other value keeps the
     * 1920x1088 sizing.
     */
    private int mEnableAdaptFrmRate = 0;
    /**
     * A pass wrapper stays null while its pass is disabled or if init stopped before building it.
     * compute and release test for null before using it.
     */
    private CSBase mCSMadi = null;

    private int mProgInterCost = -1;
    private boolean mEnableInterCost = false;
    private CSInterCost mCSCost = null;

    private int mProgSum = -1;
    /**
     * Set only when both MADI and INTERCOST are enabled, because the sum shader reduces arrays
     * that both of those passes fill.
     */
    private boolean mEnableSum = false;
    private CSSum mCSSum = null;

    /**
     * May be null; every callback below is guarded by a null check.
     */
    private ComputeCallback mComputeObserver = null;

    /**
     * Groups all storage buffers handed to the passes. It is null before init and after release,
     * and compute dereferences it without a check.
     */
    private CSBase.CSSSBOS mCSSSBO;

    /**
     * Last size accepted by updateInputTextureSize. Both fields start at 0, so the first nonzero
     * size is always forwarded to the passes.
     */
    private int mTextureInputW;
    private int mTextureInputH;
    private SSBO mCurFrame;
    private SSBO mLastFrame;
    private SSBO mCuQp;
    private SSBO mCuQpOut;
    private SSBO mFeature;
    private SSBO mLastMV;
    private SSBO mPCost;
    private SSBO mICost;
    private SSBO mICnt;
    private SSBO mMadi;
    private SSBO mSkinCnt;

    /**
     * Holds every buffer created by initSSBO, so releaseSSBO can free all of them without naming
     * each field.
     */
    private List<SSBO> listSSBOS = new ArrayList<SSBO>();

    /**
     * Bit flags that are combined into the constructor's algType argument and tested with a
     * bitwise AND, so 0x11 enables both passes and 0x01 enables only MADI.
     */
    public enum ALG_TYPE {
        MADI(0x01), INTERCOST(0x10);

        private int value;

        ALG_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    ;

    /**
     * Receives results on the thread that calls compute or getOut.
     */
    public interface ComputeCallback {
        void onCostResult(byte[] costArray);

        void onMadiResult(byte[] madiArray);

        void onSumResult(IntBuffer sum);
    }

    /**
     * algType is read only through its MADI and INTERCOST bits, so other bits are ignored. For
     * example, algType 0x10 enables the cost pass alone and leaves the sum pass off.
     */
    public ComputeProgram(int algType, int adaptFrmRate, ComputeCallback observer) {
        if ((algType & ALG_TYPE.MADI.getValue()) != 0) {
            mEnableMadi = true;
        }
        if ((algType & ALG_TYPE.INTERCOST.getValue()) != 0) {
            mEnableInterCost = true;
        }
        if (mEnableMadi && mEnableInterCost) {
            mEnableSum = true;
        }
        mEnableAdaptFrmRate = adaptFrmRate;

        // The queried shared-memory limit is only written to the log; nothing else reads it.
        IntBuffer intBuffer = IntBuffer.allocate(1);
        GLES20.glGetIntegerv(GLES31.GL_MAX_COMPUTE_SHARED_MEMORY_SIZE, intBuffer);
        Log.println(Log.INFO, TAG, "enableMadi:" + mEnableMadi + ",enableCost:" + mEnableInterCost
                + ",enableAdaptFrmRate:" + mEnableAdaptFrmRate + ", max shared memroy size:" + intBuffer.get(0));

        mComputeObserver = observer;
    }

    /**
     * Sizes every buffer for a fixed maximum frame rather than for the current texture size, so a
     * later size change needs no reallocation here.
     */
    private void initSSBO() {
        int w = 1920;
        int h = 1088;
        if (mEnableAdaptFrmRate == 1) {
            w = 2560;
            h = 1440;
        }
        int areas = w * h;
        // A quarter of the pixel count, times 4. For 1920x1088 that is 522240 times 4 = 2088960,
        // and for 2560x1440 it is 921600 times 4 = 3686400. The Madi shader packs its half-width,
        // half-height luma into these buffers at four pixels per uint.
        int luma = areas / 2 / 2 * 4;
        // One entry per 16x16 block plus 128 spare, times 4. For 1920x1088 that is 8160 + 128 =
        // 8288, times 4 = 33152. For 2560x1440 it is 14400 + 128 = 14528, times 4 = 58112. The
        // spare leaves room for the pad slot that the sum shader writes at index AryLen.
        int ctu = (areas / 16 / 16 + 128) * 4;

        // Each buffer is appended to listSSBOS right after it is created, so releaseSSBO reaches
        // every one.
        mCurFrame = new SSBO(luma);
        listSSBOS.add(mCurFrame);
        mLastFrame = new SSBO(luma);
        listSSBOS.add(mLastFrame);
        mCuQp = new SSBO(ctu);
        listSSBOS.add(mCuQp);
        mCuQpOut = new SSBO(ctu);
        listSSBOS.add(mCuQpOut);
        // Holds ten ints, of which the sum shader writes the first six.
        mFeature = new SSBO(4 * 10);
        listSSBOS.add(mFeature);
        mLastMV = new SSBO(ctu);
        listSSBOS.add(mLastMV);
        mPCost = new SSBO(ctu);
        listSSBOS.add(mPCost);
        mICost = new SSBO(ctu);
        listSSBOS.add(mICost);
        mICnt = new SSBO(ctu);
        listSSBOS.add(mICnt);
        mMadi = new SSBO(ctu);
        listSSBOS.add(mMadi);
        mSkinCnt = new SSBO(ctu);
        listSSBOS.add(mSkinCnt);

        mCSSSBO = new CSBase.CSSSBOS().setFrames(mCurFrame, mLastFrame)
                .setCuQP(mCuQp, mCuQpOut)
                .setMadi(mMadi)
                .setSkinCount(mSkinCnt)
                .setCost(mICost, mICnt, mPCost, mLastMV)
                .setFeature(mFeature);
    }

    /**
     * Drops the CSSSBOS reference first so nothing reaches the freed buffers through it. Clearing
     * the list afterwards makes a second call do nothing.
     */
    private void releaseSSBO() {
        mCSSSBO = null;
        for (SSBO ssbo : listSSBOS) {
            ssbo.release();
        }
        listSSBOS.clear();
    }

    /**
     * Runs the enabled passes for one frame in a fixed order, and init must have succeeded first.
     * Madi runs first because its shader fills the curFrame buffer with packed luma that the cost
     * shader reads. Sum runs last because it reduces the Madi, skin, ICost and ICnt arrays that
     * the other two write. Only the Madi pass receives cmd, and onResult gates only the Madi
     * callback.
     */
    public void compute(int interval, int frameIndex, IntBuffer cmd, boolean onResult) {
        // Called once per call before any pass, so every pass in one call sees the same
        // frame-buffer arrangement.
        mCSSSBO.switchFrames();
        if (mCSMadi != null) {
            mCSMadi.compute(interval, mCSSSBO, frameIndex, cmd);
            // The Madi output is read right after its pass whenever onResult is true. Neither the
            // cost pass nor the sum pass delivers anything here.
            if (mComputeObserver != null && onResult) {
                mComputeObserver.onMadiResult(mCSMadi.getOut());
            }
        }
        if (mCSCost != null) {
            // The cost pass reports nothing here; its outputs stay in the shared buffers for the
            // sum pass.
            mCSCost.compute(interval, mCSSSBO, frameIndex);
        }
        if (mCSSum != null) {
            mCSSum.compute(mCSSSBO);
        }
    }

    /**
     * Hands the sum pass's IntBuffer to the observer when both exist. The return value is null in
     * every case, so callers get the totals only through onSumResult.
     */
    public FloatBuffer getOut() {
        if (mComputeObserver != null && mCSSum != null) {
            mComputeObserver.onSumResult(mCSSum.getOutIB());
        }
        return null;
    }

    /**
     * Allocates the buffers, then compiles each enabled program in the order Madi, cost, sum. It
     * returns -1 at the first compile failure, and everything made before that failure is kept
     * until release.
     */
    public int init() {
        initSSBO();

        // Madi pass, with one 8x8 workgroup per 16x16 block. Each invocation samples a 2x2 patch
        // at x = block x * 16 + 2 * local x, clamped to the texture edge. It converts each texel
        // to a luma value scaled by 256 and takes chroma only from the patch's top-left pixel. The
        // 64 patch sums are folded by pairing index i with 63 - i, then 31 - i, 15 - i and 7 - i,
        // with a barrier between rounds, and invocation 0 adds the last four. The mean of the 256
        // samples is rounded as (sum + 128) >> 8, so a sum of 32000 gives 125.
        if (mEnableMadi) {
            // The same folding gives the mean absolute deviation from that mean, again rounded by
            // (sum + 128) >> 8. It also counts the 64 chroma samples that fall inside the SKIN
            // bounds, and 32 or more marks the block as skin. The row-leading invocations pack
            // their row's eight 2x2 averages into two uints, giving picWidth / 8 uints per row, or
            // 240 for a 1920-wide texture. Invocation 0 chooses the output index from orientation:
            // raster order for 0, reversed for 180, transposed for 90 and 270. In the transposed
            // case, block (0, 0) of a 120x68 grid lands at 119 * 68 = 8092. Any other orientation
            // writes to index 0.
            mProgMadi = GlUtil.createProgram("#version 310 es \n" +
                    "    layout(local_size_x = 8, local_size_y = 8)  in;  \n" +
                    "    layout(std430, binding = 0) buffer Result_buffer_out {  \n" +
                    "        int result_out[];  \n" +
                    "    };  \n" +
                    "    layout(std430, binding = 1) buffer DeltaQp_buffer_out {  \n" +
                    "        int DeltaQp_out[];  \n" +
                    "    };  \n" +
                    "    layout(std430, binding = 2) buffer curFrame {  \n" +
                    "        uint YPixOut[];  \n" +
                    "    };  \n" +
                    "    layout(std430, binding = 6) buffer MadiBuffer {  \n" +
                    "        int Madi[];  \n" +
                    "    };  \n" +
                    "    layout(std430, binding = 7) buffer SkinBuffer {  \n" +
                    "        int SkinCnt[];  \n" +
                    "    };  \n" +
                    "    layout(binding = 0)uniform mediump sampler2D input_texture ;\n" +
                    "    int cuYThread[2][2];  \n" +
                    "    int cuUThread; \n" +
                    "    int cuVThread; \n" +
                    "     shared int cuPixSum;  \n" +
                    "    shared int MadiSum;  \n" +
                    "    shared int numSkin32;  \n" +
                    "    shared float YPix[8][8];  \n" +
                    "    shared int sumAry[64];  \n" +
                    "    uniform int orientation;  \n" +
                    "    struct RCStruct  \n" +
                    "    {  \n" +
                    "        int frameQp;  \n" +
                    "        int QpMax;  \n" +
                    "        int QpMin;  \n" +
                    "        int SkinMaxQp;  \n" +
                    "        int SkinMinQp;  \n" +
                    "        int SkinQpDelta;  \n" +
                    "        int iCuQpDeltaSwitchThr;  \n" +
                    "        int cu_qp_delta_thresh[16];  \n" +
                    "    };  \n" +
                    "    layout(binding = 0) uniform RCBlock  \n" +
                    "    {  \n" +
                    "        RCStruct stRC;  \n" +
                    "    };   \n" +
                    "  \n" +
                    "    #define SKIN_U_TH_LOW   100  \n" +
                    "    #define SKIN_U_TH_HIGH  127  \n" +
                    "    #define SKIN_V_TH_LOW   135  \n" +
                    "    #define SKIN_V_TH_HIGH  160  \n" +
                    "    #define SKIN_COUNT_TH   32  \n" +
                    "    #define CU_WIDTH_BITS   4  \n" +
                    "    void main()  \n" +
                    "    {  \n" +
                    "        int LcuWidth = int(gl_NumWorkGroups.x); \n" +
                    "        int LcuHeight = int(gl_NumWorkGroups.y); \n" +
                    "        int LcuX = int(gl_WorkGroupID.x);  \n" +
                    "        int LcuY = int(gl_WorkGroupID.y);  \n" +
                    "        int xlocal = int(gl_LocalInvocationID.x);  \n" +
                    "        int ylocal = int(gl_LocalInvocationID.y);  \n" +
                    "        int i, j;  \n" +
                    "        int cuPixIdx = 0;  \n" +
                    "        int pixIdx = 0;  \n" +
                    "        if (xlocal == 0 && ylocal == 0) {  \n" +
                    "            cuPixSum = 0;  \n" +
                    "            numSkin32 = 0;  \n" +
                    "            MadiSum = 0;  \n" +
                    "        }  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        int previous, temp = 0;  \n" +
                    "        float sumPixel2x2 = 0.0;  \n" +
                    "        int cuMean, cuMadi;  \n" +
                    "        ivec2 pos; \n" +
                    "        pos.x = (LcuX << CU_WIDTH_BITS) + 2*xlocal;    \n" +
                    "        pos.y = (LcuY << CU_WIDTH_BITS) + 2*ylocal;   \n" +
                    "        ivec2 tSize = textureSize(input_texture, 0); \n" +
                    "        int picWidth = tSize.x;  \n" +
                    "        int picHeight = tSize.y;  \n" +
                    "        for (i = 0; i < 2; i++) {  \n" +
                    "            for (j = 0; j < 2; j++) {  \n" +
                    "                pos.x = clamp(pos.x, 0, picWidth-1); \n" +
                    "                pos.y = clamp(pos.y, 0, picHeight-1); \n" +
                    "                vec4 t = texelFetch(input_texture, pos, 0); \n" +
                    "                 float y = (0.257*t.r + 0.504*t.g + 0.098*t.b + 0.0625); // \n" +
                    "                if(i==0 && j==0) { \n" +
                    "                float u = (-0.148*t.r - 0.291*t.g + 0.439*t.b)*255.0f+128.0f; \n" +
                    "                float v = (0.439*t.r - 0.368*t.g - 0.071*t.b)*255.0f+128.0f; \n" +
                    "                    cuUThread = int(u); \n" +
                    "                    cuVThread = int(v); \n" +
                    "                    pixIdx++; \n" +
                    "                } \n" +
                    "                cuYThread[i][j] = int(y*256.0f);\n" +
                    "                sumPixel2x2 += y;\n" +
                    "                temp += cuYThread[i][j];  \n" +
                    "                pos.x += 1; //pixIdx++;  \n" +
                    "            }  \n" +
                    "            pos.x -= 2;  //pixIdx += (picWidth - 4);  \n" +
                    "            pos.y += 1;  //pixIdx += (picWidth - 4);  \n" +
                    "        }  \n" +
                    "        YPix[ylocal][xlocal] = sumPixel2x2 / 4.0;\n" +
                    "        sumAry[gl_LocalInvocationIndex] = temp;  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        if (gl_LocalInvocationIndex < 32u)   sumAry[gl_LocalInvocationIndex] += sumAry[63u - gl_LocalInvocationIndex];  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        if (gl_LocalInvocationIndex < 16u)   sumAry[gl_LocalInvocationIndex] += sumAry[31u - gl_LocalInvocationIndex];  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        if (gl_LocalInvocationIndex < 8u)    sumAry[gl_LocalInvocationIndex] += sumAry[15u - gl_LocalInvocationIndex];  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        if (gl_LocalInvocationIndex < 4u)    sumAry[gl_LocalInvocationIndex] += sumAry[7u - gl_LocalInvocationIndex];  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        if (xlocal == 0 && ylocal == 0) {  \n" +
                    "            cuPixSum = sumAry[0] + sumAry[1] + sumAry[2] + sumAry[3];  \n" +
                    "        }\n" +
                    "        if (xlocal == 0 ) {  \n" +
                    "            vec4 pix4 = vec4(YPix[ylocal][0], YPix[ylocal][1], YPix[ylocal][2], YPix[ylocal][3]); \n" +
                    "            YPixOut[(LcuY*8+ylocal)*picWidth/8 + LcuX*2] = packUnorm4x8(pix4);  \n" +
                    "            pix4 = vec4(YPix[ylocal][4], YPix[ylocal][5], YPix[ylocal][6], YPix[ylocal][7]); \n" +
                    "            YPixOut[(LcuY*8+ylocal)*picWidth/8 + LcuX*2 + 1] = packUnorm4x8(pix4);  \n" +
                    "        }\n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        cuMean = (cuPixSum + 128) >> 8;  \n" +
                    "        int sum = 0;  \n" +
                    "        for (i = 0; i < 2; i++) {  \n" +
                    "            for (j = 0; j < 2; j++) {  \n" +
                    "                temp = abs(cuYThread[i][j] - cuMean);  \n" +
                    "                sum += temp;  \n" +
                    "            }  \n" +
                    "        }  \n" +
                    "        sumAry[gl_LocalInvocationIndex] = sum;  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        if (gl_LocalInvocationIndex < 32u)   sumAry[gl_LocalInvocationIndex] += sumAry[63u - gl_LocalInvocationIndex];  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        if (gl_LocalInvocationIndex < 16u)   sumAry[gl_LocalInvocationIndex] += sumAry[31u - gl_LocalInvocationIndex];  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        if (gl_LocalInvocationIndex < 8u)    sumAry[gl_LocalInvocationIndex] += sumAry[15u - gl_LocalInvocationIndex];  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        if (gl_LocalInvocationIndex < 4u)    sumAry[gl_LocalInvocationIndex] += sumAry[7u - gl_LocalInvocationIndex];  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        if (xlocal == 0 && ylocal == 0) {  \n" +
                    "            MadiSum = sumAry[0] + sumAry[1] + sumAry[2] + sumAry[3];  \n" +
                    "        }  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        cuMadi = (MadiSum + 128) >> 8;  \n" +
                    "        int Utemp, Vtemp;  \n" +
                    "        sum = 0;  \n" +
                    "        {  \n" +
                    "            Utemp = cuUThread;  \n" +
                    "            Vtemp = cuVThread;  \n" +
                    "            if (Utemp >= SKIN_U_TH_LOW && Utemp <= SKIN_U_TH_HIGH && Vtemp >= SKIN_V_TH_LOW && Vtemp <= SKIN_V_TH_HIGH)  \n" +
                    "            {  \n" +
                    "                sum++;  \n" +
                    "            }  \n" +
                    "        }  \n" +
                    "        sumAry[gl_LocalInvocationIndex] = sum;  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        if (gl_LocalInvocationIndex < 32u)   sumAry[gl_LocalInvocationIndex] += sumAry[63u - gl_LocalInvocationIndex];  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        if (gl_LocalInvocationIndex < 16u)   sumAry[gl_LocalInvocationIndex] += sumAry[31u - gl_LocalInvocationIndex];  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        if (gl_LocalInvocationIndex < 8u)    sumAry[gl_LocalInvocationIndex] += sumAry[15u - gl_LocalInvocationIndex];  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        if (gl_LocalInvocationIndex < 4u)    sumAry[gl_LocalInvocationIndex] += sumAry[7u - gl_LocalInvocationIndex];  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        if (xlocal == 0 && ylocal == 0) {  \n" +
                    "            numSkin32 = sumAry[0] + sumAry[1] + sumAry[2] + sumAry[3];  \n" +
                    "        }  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        int isSkinCU = 0;  \n" +
                    "        if (numSkin32 >= SKIN_COUNT_TH) {  \n" +
                    "            isSkinCU = 1;  \n" +
                    "        }  \n" +
                    "        else {  \n" +
                    "            isSkinCU = 0;  \n" +
                    "        }  \n" +
                    "        if (xlocal == 0 && ylocal == 0) {  \n" +
                    "            int cuQP = 0;  \n" +
                    "            int cuDeltaQP = 0;  \n" +
                    "            int iMadiThr;  \n" +
                    "            int dq = 0;  \n" +
                    "                int cuIdx = 0;    \n" +
                    "            if(orientation == 270 || orientation == 90) {      \n" +
                    "                cuIdx = (LcuWidth - LcuX -1) * LcuHeight + LcuY;  "+
                    "} \n" +
                    "            else if(orientation == 0) {      \n" +
                    "                cuIdx = LcuY * LcuWidth + LcuX;  "+
                    "} \n" +
                    "            else if(orientation == 180) {      \n" +
                    "                cuIdx = (LcuHeight - LcuY -1) * LcuWidth + (LcuWidth - LcuX -1);  "+
                    "} \n" +
                    "            int iCuQpDeltaSwitchThr = stRC.iCuQpDeltaSwitchThr;  \n" +
                    "            iMadiThr = stRC.cu_qp_delta_thresh[iCuQpDeltaSwitchThr - 1];  \n" +
                    "            if (cuMadi <= iMadiThr)  \n" +
                    "            {  \n" +
                    "                for (j = 0; j < iCuQpDeltaSwitchThr; j++)  \n" +
                    "                {  \n" +
                    "                    if (cuMadi < stRC.cu_qp_delta_thresh[j]) {  \n" +
                    "                        dq = dq - 1;  \n" +
                    "                    }  \n" +
                    "                    else {  \n" +
                    "                        dq = dq; //break;  \n" +
                    "                    }  \n" +
                    "                }  \n" +
                    "            }  \n" +
                    "            else  \n" +
                    "            {  \n" +
                    "                for (j = iCuQpDeltaSwitchThr; j < 16; j++)  \n" +
                    "                {  \n" +
                    "                    if (cuMadi > stRC.cu_qp_delta_thresh[j]) {  \n" +
                    "                        dq = dq + 1;  \n" +
                    "                    }  \n" +
                    "                    else {  \n" +
                    "                        dq = dq;//break;  \n" +
                    "                    }  \n" +
                    "                }  \n" +
                    "            }  \n" +
                    "            cuQP = stRC.frameQp + dq;  \n" +
                    "            cuQP = min(cuQP, stRC.QpMax);  \n" +
                    "            cuQP = max(cuQP, stRC.QpMin);  \n" +
                    "            if (isSkinCU == 1)  \n" +
                    "            {  \n" +
                    "                cuQP = cuQP - stRC.SkinQpDelta;  \n" +
                    "                cuQP = min(cuQP, stRC.SkinMaxQp);  \n" +
                    "                cuQP = max(cuQP, stRC.SkinMinQp);  \n" +
                    "            }  \n" +
                    "            cuDeltaQP = cuQP - stRC.frameQp;    \n" +
                    "            DeltaQp_out[cuIdx] = cuDeltaQP;  \n" +
                    "            Madi[cuIdx] = cuMadi;  \n" +
                    "            SkinCnt[cuIdx] = isSkinCU;  \n" +
                    "            int Outidx = cuIdx >> 2;  \n" +
                    "            int OutidxLeft = cuIdx & 3;  \n" +
                    "            int a = ~(0xff << (8 * OutidxLeft));  \n" +
                    "            int t = (cuDeltaQP << (8 * OutidxLeft)) & (~a); \n" +
                    "            previous = atomicAnd(result_out[Outidx], a);  \n" +
                    "            previous = atomicOr(result_out[Outidx], t);  \n" +
                    "        }  \n" +
                    "    }  \n");
            // Inside the shader, let s = iCuQpDeltaSwitchThr, which must lie in 1..16 because
            // entry s - 1 is read. A deviation at or below threshold s - 1 lowers dq by one for
            // each of the first s thresholds it is under. Otherwise dq rises by one for each
            // threshold from s onward that the deviation exceeds. frameQp + dq is then clamped to
            // [QpMin, QpMax], and a skin block subtracts SkinQpDelta and clamps to the skin range.
            // For frameQp 30, dq -2 and SkinQpDelta 2, the QP becomes 26 and the stored delta is
            // -4.
            if (mProgMadi == -1) {
                Log.println(Log.ERROR, TAG, "creatProgram madi failed");
                return -1;
            }
            // The shader also packs each delta into byte cuIdx & 3 of word cuIdx >> 2 of its first
            // buffer. atomicAnd clears that byte and atomicOr writes the delta's low eight bits.
            // For example, block 5 with delta -4 puts 0xFC into bits 8 to 15 of word 1, while
            // neighbouring blocks sharing the word keep their bytes. The wrapper is created only
            // once a valid program exists, which lets compute read null as disabled or failed.
            mCSMadi = new CSMadi(mProgMadi);
        }

        // Inter cost pass, with one 8x8 workgroup per 8x8 block of the packed luma plane, whose
        // rows are width / 4 uints long. Each of the 64 invocations tests one candidate offset
        // from -4 to +3 on each axis against the other frame buffer, with x clamped to [0, width -
        // 8], and sums absolute differences over 8 rows. An unaligned candidate spans three uints,
        // and x % 4 selects the lanes: at x = 6 the run starts in lane b of uint 1 and ends in
        // lane g of uint 3.
        if (mEnableInterCost) {
            // Invocation 0 also scores three intra costs. hCost compares the block with the row
            // above; for the top block row, the clamp makes that row the block's own first row.
            // vCost compares with the left column, read from lane a because x * 8 - 1 is the last
            // pixel of a uint; at block x 0 the clamp makes it pixel 3. dcCost compares with the
            // integer mean of those 16 neighbours. A min-reduction over halves from 32 down to 1
            // keeps the lower SAD, and the lower index on ties. The intra cost is the smallest of
            // the three plus 5. Results are stored at x + y * ((width + 7) / 8), which is 120
            // blocks per row for width 960.
            mProgInterCost = GlUtil.createProgram("#version 310 es \n" +
                    "layout(local_size_x = 8, local_size_y = 8, local_size_z = 1) in;      \n" +
                    "layout(std430, binding = 0) buffer costOut {int result[];};  \n" +
                    "layout(std430, binding = 2) buffer curFrame {uint YPixOut[]; };  \n" +
                    "layout(std430, binding = 3) buffer lastFrame {uint lastYPixOut[];}; \n" +
                    "layout(std430, binding = 4) buffer ICostArray {int ICost[];}; \n" +
                    "layout(std430, binding = 5) buffer ICntArray {int ICnt[];}; \n" +
                    "uniform int frameIndex;\n" +
                    "uniform int width; \n" +
                    "uniform int height; \n" +
                    "shared  int cost[64]; \n" +
                    "shared  int minCostLoc[64]; \n" +
                    "void main(void)      \n" +
                    "{                    \n" +
                    "    ivec2 globalPos = ivec2(gl_WorkGroupID.xy);\n" +
                    "    ivec2 localPos = ivec2(gl_LocalInvocationID.xy); \n" +
                    "    ivec2 pos = ivec2(0, 0);\n" +
                    "    int  local_index =  int(gl_LocalInvocationIndex); \n" +
                    "    int sad = 0, hCost = 0, vCost = 0, dcCost = 0;\n" +
                    "    ivec2 pos_search;\n" +
                    "    pos_search = ivec2(localPos.x + globalPos.x*8 - 4, localPos.y + globalPos.y*8 - 4);\n" +
                    "    pos_search.x = clamp(pos_search.x, 0, width-8); \n" +
                    "    pos_search.y = clamp(pos_search.y, 0, height - height%8); \n" +
                    "    ivec2 pos_start = ivec2(globalPos.x*8,  globalPos.y*8 );\n" +
                    "    int vVal[8];\n" +
                    "    ivec4 hintraAAA, hintraBBB;\n" +
                    "    int blockavg;\n" +
                    "    if (local_index == 0) { \n" +
                    "         ivec2 pos_hintra = ivec2(globalPos.x*8 ,  globalPos.y*8 -1);\n" +
                    "         pos_hintra.y = max(pos_hintra.y, 0); \n" +
                    "         uint hintraA = YPixOut[(pos_hintra.y)*width/4 + (pos_hintra.x/4)];\n" +
                    "         uint hintraB = YPixOut[(pos_hintra.y)*width/4  + (pos_hintra.x/4)+1]\n;" +
                    "         vec4 hintraAA = unpackUnorm4x8(hintraA), hintraBB = unpackUnorm4x8(hintraB);\n" +
                    "         hintraAAA = ivec4(hintraAA*255.0), hintraBBB = ivec4(hintraBB*255.0);\n" +
                    "         for (int i=0; i<8; i++) {\n" +
                    "             ivec2 pos_vintra = ivec2(globalPos.x*8-1 ,  globalPos.y*8 + i);\n" +
                    "             pos_vintra.x = max(pos_vintra.x, 0); \n" +
                    "             pos_vintra.y = min(pos_vintra.y, height - 1); \n" +
                    "             uint vintrA = YPixOut[(pos_vintra.y)*width/4 + (pos_vintra.x/4)];\n" +
                    "             vec4 vintraAA = unpackUnorm4x8(vintrA);\n" +
                    "             vVal[i] = int(vintraAA.a*255.0);\n" +
                    "         }\n" +
                    "         blockavg = " +
                    " (hintraAAA.r + hintraAAA.g + hintraAAA.b + hintraAAA.a + hintraBBB.r +" +
                    "          hintraBBB.g + hintraBBB.b + hintraBBB.a + vVal[0] + vVal[1] + vVal[2] + vVal[3] +" +
                    "          vVal[4] + vVal[5] + vVal[6] + vVal[7] )/16;\n" +
                    "    }\n" +
                    "    for (int i=0; i<8; i++) {\n" +
                    "         uint a = YPixOut[min((pos_start.y + i), height-1)*width/4 + (pos_start.x/4)];\n" +
                    "         uint b = YPixOut[min((pos_start.y + i), height-1)*width/4  + (pos_start.x/4)+1]\n;" +
                    "         uint c = lastYPixOut[min((pos_search.y + i), height-1)*width/4 + (pos_search.x/4)];\n" +
                    "         uint d = lastYPixOut[min((pos_search.y + i), height-1)*width/4 + (pos_search.x/4) + 1]\n;" +
                    "         uint e = lastYPixOut[min((pos_search.y + i), height-1)*width/4 + (pos_search.x/4) + 2];\n" +
                    "         vec4 aa = unpackUnorm4x8(a), bb = unpackUnorm4x8(b), cc = unpackUnorm4x8(c), " +
                    "             dd = unpackUnorm4x8(d), ee = unpackUnorm4x8(e);\n" +
                    "         ivec4 aaa = ivec4(aa*255.0), bbb = ivec4(bb*255.0), ccc = ivec4(cc*255.0), " +
                    "             ddd = ivec4(dd*255.0), eee = ivec4(ee*255.0);\n" +
                    "         if (local_index == 0) { \n" +
                    "             hCost += " +
                    " abs(aaa.r - hintraAAA.r) + abs(aaa.g -hintraAAA.g) + abs(aaa.b - hintraAAA.b) + abs(aaa.a-hintraAAA.a) + " +
                    " abs(bbb.r -hintraBBB.r) + abs(bbb.g - hintraBBB.g) + abs(bbb.b - hintraBBB.b) + abs(bbb.a-hintraBBB.a);\n" +
                    "             vCost += " +
                    " abs(aaa.r - vVal[i]) + abs(aaa.g -vVal[i]) + abs(aaa.b - vVal[i]) + abs(aaa.a-vVal[i]) + " +
                    " abs(bbb.r -vVal[i]) + abs(bbb.g - vVal[i]) + abs(bbb.b - vVal[i]) + abs(bbb.a-vVal[i]);\n" +
                    "             dcCost += " +
                    " abs(aaa.r - blockavg) + abs(aaa.g -blockavg) + abs(aaa.b - blockavg) + abs(aaa.a-blockavg) + " +
                    " abs(bbb.r -blockavg) + abs(bbb.g - blockavg) + abs(bbb.b - blockavg) + abs(bbb.a-blockavg);\n" +
                    "         }" +
                    "         int loc = pos_search.x % 4;\n" +
                    "         if (loc == 0)" +
                    "{ " +
                    "            sad += " +
                    " abs(aaa.r - ccc.r) + abs(aaa.g -ccc.g) + abs(aaa.b - ccc.b) + abs(aaa.a-ccc.a) + " +
                    " abs(bbb.r -ddd.r) + abs(bbb.g - ddd.g) + abs(bbb.b - ddd.b) + abs(bbb.a-ddd.a);\n" +
                    "         }" +
                    "         else if (loc == 1)" +
                    "{ " +
                    "            sad += " +
                    " abs(aaa.r - ccc.g) + abs(aaa.g -ccc.b) + abs(aaa.b - ccc.a) + abs(aaa.a-ddd.r) + " +
                    " abs(bbb.r -ddd.g) + abs(bbb.g - ddd.b) + abs(bbb.b - ddd.a) + abs(bbb.a-eee.r);\n" +
                    "         }" +
                    "         else if (loc == 2)" +
                    "{ " +
                    "            sad += " +
                    " abs(aaa.r - ccc.b) + abs(aaa.g -ccc.a) + abs(aaa.b - ddd.r) + abs(aaa.a-ddd.g) +" +
                    " abs(bbb.r -ddd.b) + abs(bbb.g - ddd.a) + abs(bbb.b - eee.r) + abs(bbb.a-eee.g);\n" +
                    "         }" +
                    "         else if (loc == 3)" +
                    "{ " +
                    "            sad += " +
                    " abs(aaa.r - ccc.a) + abs(aaa.g -ddd.r) + abs(aaa.b - ddd.g) + abs(aaa.a-ddd.b) +" +
                    " abs(bbb.r -ddd.a) + abs(bbb.g - eee.r) + abs(bbb.b - eee.g) + abs(bbb.a-eee.b);\n" +
                    "         }    }\n" +
                    "    cost[localPos.y *8 + localPos.x] = sad;\n" +
                    "    minCostLoc[localPos.y *8 + localPos.x] = pos_search.y*width + pos_search.x;\n" +
                    "    memoryBarrierShared(); \n" +
                    "    barrier();\n" +
                    "    for (int step = 5; step >= 0; step--) {\n" +
                    "         if (local_index < (1<<step)){\n" +
                    "             if (cost[local_index] > cost[(1<<step)  + local_index]){\n" +
                    "                 minCostLoc[local_index] = minCostLoc[(1<<step)  + local_index];\n" +
                    "                 cost[local_index] = cost[(1<<step)  + local_index];\n" +
                    "             }\n" +
                    "         }\n" +
                    "         memoryBarrierShared(); \n" +
                    "         barrier();\n" +
                    "     }\n" +
                    "    if (local_index == 0) { \n" +
                    "        int minCost =  cost[0];\n" +
                    "        int intraCost = min(dcCost, min(hCost,vCost)) + 5;   \n" +
                    "        result[int(gl_WorkGroupID.x) + int(gl_WorkGroupID.y)*((width+7)/8)] = min(intraCost, minCost);\n" +
                    "        ICost[int(gl_WorkGroupID.x) + int(gl_WorkGroupID.y)*((width+7)/8)] = intraCost;\n" +
                    "        ICnt[int(gl_WorkGroupID.x) + int(gl_WorkGroupID.y)*((width+7)/8)] = int(intraCost < minCost);\n" +
                    "    }\n" +
                    "    memoryBarrierShared(); \n" +
                    "    barrier();\n" +
                    "}\n");
            // A -1 handle is the failure signal. The Madi pass, if enabled, stays built, so
            // compute still runs it.
            if (mProgInterCost == -1) {
                Log.println(Log.ERROR, TAG, "creatProgram intercost failed");
                return -1;
            }
            mCSCost = new CSInterCost(mProgInterCost);
        }
        // The sum pass is built only when both earlier passes are enabled, since it reduces arrays
        // they fill.
        if (mEnableSum) {
            // Sum pass: each of 128 invocations adds steps = (AryLen + 127) / 128 consecutive
            // entries of six arrays, starting at its index times steps. Indices are clamped to
            // AryLen, whose slot invocation 0 zeroes first, so reads past the end add nothing. For
            // AryLen 8160, steps is 64, and invocation 127 reads entries 8128 to 8159 plus 32
            // reads of the zero slot. Mirror folding from 128 down to 4 follows, and invocation 0
            // writes the six totals to feature entries 0 to 5.
            mProgSum = GlUtil.createProgram("#version 310 es \n" +
                    "     layout(local_size_x = 128, local_size_y = 1, local_size_z = 1)  in;  \n" +
                    "     layout(std430, binding = 0) buffer PCostBuffer {  \n" +
                    "         int PCost[];  \n" +
                    "     };  \n" +
                    "     layout(std430, binding = 1) buffer CuQpBuffer {  \n" +
                    "         int CuQp[];  \n" +
                    "     };  \n" +
                    "     layout(std430, binding = 4) buffer ICostBuffer {  \n" +
                    "         int ICost[];  \n" +
                    "     };  \n" +
                    "     layout(std430, binding = 5) buffer ICntBuffer {  \n" +
                    "         int ICnt[];  \n" +
                    "     };  \n" +
                    "     layout(std430, binding = 6) buffer MadiBuffer {  \n" +
                    "         int Madi[];  \n" +
                    "     };  \n" +
                    "     layout(std430, binding = 7) buffer SkinBuffer {  \n" +
                    "         int SkinCnt[];  \n" +
                    "     };  \n" +
                    "     layout(std430, binding = 2) buffer FeatureBuffer { \n" +
                    "         int feature[]; \n" +
                    "     };\n" +
                    "     uniform int AryLen;  \n" +
                    "     shared int CuQpSumAry[128];  \n" +
                    "     shared int PCostSumAry[128];  \n" +
                    "     shared int ICostSumAry[128];  \n" +
                    "     shared int ICntSumAry[128];  \n" +
                    "     shared int MadiSumAry[128];  \n" +
                    "     shared int SkinSumAry[128];  \n" +
                    "     void main()  \n" +
                    "     {  \n" +
                    "         int steps = (AryLen + 127)/128;     \n" +
                    "         int i, pos;  \n" +
                    "         int CuQpTemp = 0;  \n" +
                    "         int PCostTemp = 0;  \n" +
                    "         int ICostTemp = 0;  \n" +
                    "         int ICntTemp = 0;  \n" +
                    "         int MadiTemp = 0;  \n" +
                    "         int skinTemp = 0;  \n" +
                    "         int posOffset = int(gl_LocalInvocationIndex)*steps;  \n" +
                    "         if(gl_LocalInvocationIndex == 0u){  \n" +
                    "             CuQp[AryLen] = 0; \n" +
                    "              PCost[AryLen] = 0; \n" +
                    "              ICost[AryLen] = 0; \n" +
                    "              ICnt[AryLen] = 0; \n" +
                    "              Madi[AryLen] = 0; \n" +
                    "              SkinCnt[AryLen] = 0; \n" +
                    "          }  \n" +
                    "         barrier();  \n" +
                    "         for (i = 0; i < steps; i++) {  \n" +
                    "             pos = min(posOffset+i, AryLen);  \n" +
                    "             CuQpTemp += CuQp[pos]; \n" +
                    "             PCostTemp += PCost[pos]; \n" +
                    "             ICostTemp += ICost[pos]; \n" +
                    "             ICntTemp += ICnt[pos]; \n" +
                    "             MadiTemp += Madi[pos]; \n" +
                    "             skinTemp += SkinCnt[pos]; \n" +
                    "         }  \n" +
                    "         barrier();  \n" +
                    "         CuQpSumAry[gl_LocalInvocationIndex] = CuQpTemp;  \n" +
                    "         PCostSumAry[gl_LocalInvocationIndex] = PCostTemp;  \n" +
                    "         ICostSumAry[gl_LocalInvocationIndex] = ICostTemp;  \n" +
                    "         ICntSumAry[gl_LocalInvocationIndex] = ICntTemp;  \n" +
                    "         MadiSumAry[gl_LocalInvocationIndex] = MadiTemp;  \n" +
                    "         SkinSumAry[gl_LocalInvocationIndex] = skinTemp;  \n" +
                    "         memoryBarrierShared();  \n" +
                    "         barrier();  \n" +
                    "         if (gl_LocalInvocationIndex < 64u)   {   \n" +
                    "             CuQpSumAry[gl_LocalInvocationIndex] += CuQpSumAry[127u - gl_LocalInvocationIndex];  \n" +
                    "             PCostSumAry[gl_LocalInvocationIndex] += PCostSumAry[127u - gl_LocalInvocationIndex];  \n" +
                    "             ICostSumAry[gl_LocalInvocationIndex] += ICostSumAry[127u - gl_LocalInvocationIndex];  \n" +
                    "             ICntSumAry[gl_LocalInvocationIndex] += ICntSumAry[127u - gl_LocalInvocationIndex];  \n" +
                    "             MadiSumAry[gl_LocalInvocationIndex] += MadiSumAry[127u - gl_LocalInvocationIndex];  \n" +
                    "             SkinSumAry[gl_LocalInvocationIndex] += SkinSumAry[127u - gl_LocalInvocationIndex];  \n" +
                    "         } \n" +
                    "         memoryBarrierShared();  \n" +
                    "         barrier();  \n" +
                    "         if (gl_LocalInvocationIndex < 32u)   {   \n" +
                    "             CuQpSumAry[gl_LocalInvocationIndex] += CuQpSumAry[63u - gl_LocalInvocationIndex];  \n" +
                    "             PCostSumAry[gl_LocalInvocationIndex] += PCostSumAry[63u - gl_LocalInvocationIndex];  \n" +
                    "             ICostSumAry[gl_LocalInvocationIndex] += ICostSumAry[63u - gl_LocalInvocationIndex];  \n" +
                    "             ICntSumAry[gl_LocalInvocationIndex] += ICntSumAry[63u - gl_LocalInvocationIndex];  \n" +
                    "             MadiSumAry[gl_LocalInvocationIndex] += MadiSumAry[63u - gl_LocalInvocationIndex];  \n" +
                    "             SkinSumAry[gl_LocalInvocationIndex] += SkinSumAry[63u - gl_LocalInvocationIndex];  \n" +
                    "         } \n" +
                    "         memoryBarrierShared();  \n" +
                    "         barrier();  \n" +
                    "         if (gl_LocalInvocationIndex < 16u)   {   \n" +
                    "             CuQpSumAry[gl_LocalInvocationIndex] += CuQpSumAry[31u - gl_LocalInvocationIndex];  \n" +
                    "             PCostSumAry[gl_LocalInvocationIndex] += PCostSumAry[31u - gl_LocalInvocationIndex];  \n" +
                    "             ICostSumAry[gl_LocalInvocationIndex] += ICostSumAry[31u - gl_LocalInvocationIndex];  \n" +
                    "             ICntSumAry[gl_LocalInvocationIndex] += ICntSumAry[31u - gl_LocalInvocationIndex];  \n" +
                    "             MadiSumAry[gl_LocalInvocationIndex] += MadiSumAry[31u - gl_LocalInvocationIndex];  \n" +
                    "             SkinSumAry[gl_LocalInvocationIndex] += SkinSumAry[31u - gl_LocalInvocationIndex];  \n" +
                    "         } \n" +
                    "         memoryBarrierShared();  \n" +
                    "         barrier();  \n" +
                    "         if (gl_LocalInvocationIndex < 8u)   {   \n" +
                    "             CuQpSumAry[gl_LocalInvocationIndex] += CuQpSumAry[15u - gl_LocalInvocationIndex];  \n" +
                    "             PCostSumAry[gl_LocalInvocationIndex] += PCostSumAry[15u - gl_LocalInvocationIndex];  \n" +
                    "             ICostSumAry[gl_LocalInvocationIndex] += ICostSumAry[15u - gl_LocalInvocationIndex];  \n" +
                    "             ICntSumAry[gl_LocalInvocationIndex] += ICntSumAry[15u - gl_LocalInvocationIndex];  \n" +
                    "             MadiSumAry[gl_LocalInvocationIndex] += MadiSumAry[15u - gl_LocalInvocationIndex];  \n" +
                    "             SkinSumAry[gl_LocalInvocationIndex] += SkinSumAry[15u - gl_LocalInvocationIndex];  \n" +
                    "         } \n" +
                    "         memoryBarrierShared();  \n" +
                    "         barrier();  \n" +
                    "         if (gl_LocalInvocationIndex < 4u)   {   \n" +
                    "             CuQpSumAry[gl_LocalInvocationIndex] += CuQpSumAry[7u - gl_LocalInvocationIndex];  \n" +
                    "             PCostSumAry[gl_LocalInvocationIndex] += PCostSumAry[7u - gl_LocalInvocationIndex];  \n" +
                    "             ICostSumAry[gl_LocalInvocationIndex] += ICostSumAry[7u - gl_LocalInvocationIndex];  \n" +
                    "             ICntSumAry[gl_LocalInvocationIndex] += ICntSumAry[7u - gl_LocalInvocationIndex];  \n" +
                    "             MadiSumAry[gl_LocalInvocationIndex] += MadiSumAry[7u - gl_LocalInvocationIndex];  \n" +
                    "             SkinSumAry[gl_LocalInvocationIndex] += SkinSumAry[7u - gl_LocalInvocationIndex];  \n" +
                    "         } \n" +
                    "         memoryBarrierShared();  \n" +
                    "         barrier();  \n" +
                    "         if(gl_LocalInvocationIndex == 0u){  \n" +
                    "             feature[0] = CuQpSumAry[0] + CuQpSumAry[1] + CuQpSumAry[2] + CuQpSumAry[3];  \n" +
                    "             feature[1] = PCostSumAry[0] + PCostSumAry[1] + PCostSumAry[2] + PCostSumAry[3];  \n" +
                    "             feature[2] = ICostSumAry[0] + ICostSumAry[1] + ICostSumAry[2] + ICostSumAry[3];  \n" +
                    "             feature[3] = ICntSumAry[0] + ICntSumAry[1] + ICntSumAry[2] + ICntSumAry[3];  \n" +
                    "             feature[4] = MadiSumAry[0] + MadiSumAry[1] + MadiSumAry[2] + MadiSumAry[3];  \n" +
                    "             feature[5] = SkinSumAry[0] + SkinSumAry[1] + SkinSumAry[2] + SkinSumAry[3];  \n" +
                    "         }  \n" +
                    "     }  \n");
            // A failure here leaves the Madi and cost passes built; compute still runs them and
            // skips only the sum.
            if (mProgSum == -1) {
                Log.println(Log.ERROR, TAG, "createProgram sum failed");
                return -1;
            }
            mCSSum = new CSSum(mProgSum);
        }

        // Returns 0 only when every enabled program compiled.
        return 0;
    }

    /**
     * Frees the pass wrappers first, then the programs they used, then the buffers. Handles are
     * reset to -1 and wrappers to null, so a second call deletes nothing twice.
     */
    public void release() {
        Log.println(Log.INFO, TAG, "release in, madi: " + mProgMadi + ",cost:" + mProgInterCost);

        if (mCSMadi != null) {
            mCSMadi.release();
            mCSMadi = null;
        }
        if (mCSCost != null) {
            mCSCost.release();
            mCSCost = null;
        }
        if (mCSSum != null) {
            mCSSum.release();
            mCSSum = null;
        }

        if (mProgMadi != -1) {
            GLES31.glDeleteProgram(mProgMadi);
            mProgMadi = -1;
        }
        if (mProgInterCost != -1) {
            GLES31.glDeleteProgram(mProgInterCost);
            mProgInterCost = -1;
        }
        if (mProgSum != -1) {
            GLES31.glDeleteProgram(mProgSum);
            mProgSum = -1;
        }

        // releaseSSBO also drops the CSSSBOS set, so compute must not run again until init has
        // rebuilt it.
        releaseSSBO();
    }

    /**
     * Returns -1 and changes nothing for a size wider than 1920 or taller than 1080, and returns 0
     * otherwise. For example, 1280x720 sends 640x360 to the cost pass and 1280x720 to the Madi and
     * sum passes. A pass that is still null at this point never receives the size.
     */
    public int updateInputTextureSize(int w, int h) {
        if (w > 1920 || h > 1080) {
            Log.println(Log.ERROR, TAG, "not support size, w:" + w + ",h:" + h);
            return -1;
        }

        // A repeat of the stored size returns here without reaching the passes. This includes 0x0
        // on the first call, which matches the initial field values.
        if (mTextureInputW == w && mTextureInputH == h) {
            return 0;
        }

        // The size is stored before it is forwarded, so a later identical call returns early even
        // if no pass existed to receive it.
        mTextureInputH = h;
        mTextureInputW = w;

        // the inter cost pass works on the half-size luma plane
        if (mCSCost != null) {
            mCSCost.updateInputTextureSize(w / 2, h / 2);
        }
        if (mCSMadi != null) {
            mCSMadi.updateInputTextureSize(w, h);
        }
        if (mCSSum != null) {
            mCSSum.updateInputTextureSize(w, h);
        }
        return 0;
    }
}
