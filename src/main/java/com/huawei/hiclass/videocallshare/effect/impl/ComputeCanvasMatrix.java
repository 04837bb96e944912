/*
 * Builds a 3x3 homogeneous transform that carries pen-mark and text-rectify transforms from
 * camera-frame pixels onto an enlarged drawing canvas. init validates the screen, frame and canvas
 * sizes. It then derives a uniform zoom and a translation that place the frame on the canvas,
 * either fitting or filling the screen depending on the display mode. setTextRectifyMatrix and
 * setMarkFlowMatrix store incoming row-major matrices, and getCanvasMatrixResult combines them
 * with a stored base, then conjugates the product by the frame-to-canvas transform. All state
 * lives in the single enum instance and two 0/1 flags: init must succeed before any other call,
 * and a call with cmd 1 must set a base before results differ from identity.
 */
package com.huawei.hiclass.videocallshare.effect.impl;

import com.huawei.hiclass.common.utils.Logger;

import java.util.Arrays;

/**
 * The class of computing canvas Matrix
 */
public enum ComputeCanvasMatrix {
    /**
     * Single shared instance, so every caller reads and writes the same matrices and flags.
     */
    INSTANCE;

    private static final String TAG = "ComputeCanvasMatrix";

    /**
     * Set to 1 by assignValues at the end of a successful init; setClearPenkit, setMarkFlowMatrix,
     * setTextRectifyMatrix and getCanvasMatrixResult return -2 while it is 0.
     */
    private int hadInited = 0;
    /**
     * Set to 1 by getCanvasMatrixResult with cmd 1, and cleared by init and setClearPenkit; while
     * it is 0, getResult does nothing, so the caller keeps an identity matrix.
     */
    private int hadSetBase = 0;
    /**
     * Canvas margin on each side as a fraction of the screen size, (scale - 1) / 2; for example, a
     * canvas scale of 2 gives 0.5.
     */
    private float canvasExtrapolatioRateX;
    private float canvasExtrapolatioRateY;
    private InitInputData initInputData = new InitInputData();
    /**
     * Zoom and translate matrices with their exact inverses, built by assignValues; a frame pixel
     * p lands on the canvas at translate * zoom * p.
     */
    private double[][] matrixZoomViewFrame;
    private double[][] inverseMatrixZoomViewFrame;
    private double[][] matrixTranslateCanvasFrame;
    private double[][] inverseMatrixTranslateCanvasFrame;
    /**
     * Pen-mark transform in frame pixels, as last given to setMarkFlowMatrix.
     */
    private double[][] matrixMarkFlowResult;
    /**
     * Rectify matrix as last given to setTextRectifyMatrix, in units that getResult rescales by
     * the frame width and height.
     */
    private double[][] matrixTextRectifyResult;
    /**
     * Inverse of the rectify matrix in frame pixels, recomputed on every getResult call.
     */
    private double[][] matrixTextRectifyCur;
    /**
     * Inverse of matrixTextRectifyCur captured when cmd is 1; later calls with cmd 0 reuse it, so
     * the result reflects the change since that base.
     */
    private double[][] matrixTextRectifyBase;

    /**
     * The class of init input data
     */
    public static class InitInputData {
        /**
         * Sizes are in pixels; init accepts 1..5000 for each size, 1..10 for both canvas scales,
         * and a displayMode of 1 or 2.
         */
        public int screenWidth;
        public int screenHeight;
        public int frameWidth;
        public int frameHeight;
        public float canvasWidthScale;
        public float canvasHeightScale;
        public int displayMode;

        @Override
        public String toString() {
            return "InitInputData{" + "screenWidth=" + screenWidth + ", screenHeight=" + screenHeight + ", "
                    + "frameWidth=" + frameWidth + ", frameHeight=" + frameHeight + ", canvasWidthScale="
                    + canvasWidthScale + ", canvasHeightScale=" + canvasHeightScale + ", displayMode=" + displayMode
                    + '}';
        }
    }

    /**
     * Writes only the diagonal and translation entries; the other entries stay zero from the
     * identity matrices that initData creates, so this must run after initData. The inverses are
     * exact (negated translation, reciprocal zoom), and zoom is never zero because init only
     * accepts positive sizes. hadInited is set last, which is what opens the public calls.
     */
    private void assignValues(float translateX, float translateY, float zoomX, float zoomY) {
        matrixTranslateCanvasFrame[0][0] = 1.f;
        matrixTranslateCanvasFrame[0][2] = translateX;
        matrixTranslateCanvasFrame[1][1] = 1.f;
        matrixTranslateCanvasFrame[1][2] = translateY;
        matrixTranslateCanvasFrame[2][2] = 1.f;

        inverseMatrixTranslateCanvasFrame[0][0] = 1.f;
        inverseMatrixTranslateCanvasFrame[0][2] = -translateX;
        inverseMatrixTranslateCanvasFrame[1][1] = 1.f;
        inverseMatrixTranslateCanvasFrame[1][2] = -translateY;
        inverseMatrixTranslateCanvasFrame[2][2] = 1.f;

        matrixZoomViewFrame[0][0] = zoomX;
        matrixZoomViewFrame[1][1] = zoomY;
        matrixZoomViewFrame[2][2] = 1.f;

        inverseMatrixZoomViewFrame[0][0] = 1.f / zoomX;
        inverseMatrixZoomViewFrame[1][1] = 1.f / zoomY;
        inverseMatrixZoomViewFrame[2][2] = 1.f;

        hadInited = 1;
    }

    /**
     * Inverts a 3x3 matrix as adjugate divided by determinant, writes the result into invMat and
     * returns 0. It returns -1 and leaves invMat untouched for wrong shapes, for any zero diagonal
     * entry, or for a determinant below 1e-10, which includes every negative determinant.
     */
    private int getInverseMatrix(double[][] mat, int size, double[][] invMat) {
        boolean notCorrectSize = (mat == null) || (invMat == null) || (size <= 0) || (size != 3)
                || (mat.length != 3) || (invMat.length != 3);
        if (notCorrectSize) {
            return -1;
        }
        for (int i = 0; i < 3; i++) {
            if ((mat[i].length != 3) || (invMat[i].length != 3)) {
                return -1;
            }
            if (mat[i][i] == 0.0) {
                return -1;
            }
        }

        // Cofactor expansion along the first column.
        double det = mat[0][0] * (mat[1][1] * mat[2][2] - mat[1][2] * mat[2][1])
                - mat[1][0] * (mat[0][1] * mat[2][2] - mat[0][2] * mat[2][1])
                + mat[2][0] * (mat[0][1] * mat[1][2] - mat[1][1] * mat[0][2]);

        if (det < 1e-10F) {
            return -1;
        }

        double invDet = 1.0 / det;

        invMat[0][0] = (mat[1][1] * mat[2][2] - mat[1][2] * mat[2][1]) * invDet;
        invMat[0][1] = (mat[0][2] * mat[2][1] - mat[0][1] * mat[2][2]) * invDet;
        invMat[0][2] = (mat[0][1] * mat[1][2] - mat[0][2] * mat[1][1]) * invDet;

        invMat[1][0] = (mat[1][2] * mat[2][0] - mat[1][0] * mat[2][2]) * invDet;
        invMat[1][1] = (mat[0][0] * mat[2][2] - mat[0][2] * mat[2][0]) * invDet;
        invMat[1][2] = (mat[1][0] * mat[0][2] - mat[0][0] * mat[1][2]) * invDet;

        invMat[2][0] = (mat[1][0] * mat[2][1] - mat[1][1] * mat[2][0]) * invDet;
        invMat[2][1] = (mat[0][1] * mat[2][0] - mat[0][0] * mat[2][1]) * invDet;
        invMat[2][2] = (mat[0][0] * mat[1][1] - mat[1][0] * mat[0][1]) * invDet;

        return 0;
    }

    /**
     * Writes Cur * MarkFlow * Base into result in row-major order, after conjugating that product
     * by the frame-to-canvas transform. Cur is the inverse rectify matrix in frame pixels. With
     * mode 1, Base becomes the inverse of Cur, so right after a base is set an identity mark-flow
     * yields identity.
     */
    private void getResult(float[] result, int mode) {
        double[][] matTxtRectify = new double[3][3];
        double[][] matTxtRectifyBaseInv = new double[3][3];
        double[][] matTxtRectifyCurInv = new double[3][3];
        double[][] tempMat1 = new double[3][3];
        double[][] tempMat2 = new double[3][3];
        double[][] tempMat3 = new double[3][3];

        if (hadSetBase != 1) {
            return;
        }
        // Copies row references only, so matTxtRectify shares its rows with
        // matrixTextRectifyResult; this suffices because getInverseMatrix only reads its input.
        System.arraycopy(matrixTextRectifyResult, 0, matTxtRectify, 0, matrixTextRectifyResult.length);

        getInverseMatrix(matTxtRectify, 3, matTxtRectifyBaseInv);

        // Conjugates the inverse by diag(frameWidth, frameHeight, 1) to move it into pixel units:
        // [0][1] is scaled by W/H, [1][0] by H/W, and the translations by W and H. For a 640x480
        // frame, a translation entry of 0.1 becomes 64 in x and 48 in y.
        matTxtRectifyCurInv[0][0] = matTxtRectifyBaseInv[0][0];
        matTxtRectifyCurInv[0][1] = matTxtRectifyBaseInv[0][1] * initInputData.frameWidth / initInputData.frameHeight;
        matTxtRectifyCurInv[0][2] = matTxtRectifyBaseInv[0][2] * initInputData.frameWidth;
        matTxtRectifyCurInv[1][0] = matTxtRectifyBaseInv[1][0] * initInputData.frameHeight / initInputData.frameWidth;
        matTxtRectifyCurInv[1][1] = matTxtRectifyBaseInv[1][1];
        matTxtRectifyCurInv[1][2] = matTxtRectifyBaseInv[1][2] * initInputData.frameHeight;
        // Bottom row is forced to 0 0 1 so the matrix stays affine.
        matTxtRectifyCurInv[2][0] = 0.0;
        matTxtRectifyCurInv[2][1] = 0.0;
        matTxtRectifyCurInv[2][2] = 1.0;

        matrixTextRectifyCur[0][0] = matTxtRectifyCurInv[0][0];
        matrixTextRectifyCur[0][1] = matTxtRectifyCurInv[0][1];
        matrixTextRectifyCur[0][2] = matTxtRectifyCurInv[0][2];
        matrixTextRectifyCur[1][0] = matTxtRectifyCurInv[1][0];
        matrixTextRectifyCur[1][1] = matTxtRectifyCurInv[1][1];
        matrixTextRectifyCur[1][2] = matTxtRectifyCurInv[1][2];
        matrixTextRectifyCur[2][0] = 0.0;
        matrixTextRectifyCur[2][1] = 0.0;
        matrixTextRectifyCur[2][2] = 1.0;

        // Only cmd 1 captures a new base; cmd 0 keeps the base from the last cmd 1 call.
        if (mode == 1) {
            getInverseMatrix(matrixTextRectifyCur, 3, matrixTextRectifyBase);
        }

        // Multiplication order matters: the mark-flow sits between the base transform on the right
        // and the current rectify transform on the left.
        matrixMultiply(matrixTextRectifyCur, matrixMarkFlowResult, 3, tempMat1);
        matrixMultiply(tempMat1, matrixTextRectifyBase, 3, tempMat2);

        matrixFrameToCanvas(tempMat2, 3, tempMat3);

        // Row j, column i goes to index j*3+i, the same row-major layout that setMarkFlowMatrix
        // reads.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                result[j * 3 + i] = (float) tempMat3[j][i];
            }
        }
    }

    /**
     * Zeroes the input copy and allocates fresh identity matrices, discarding all earlier init and
     * pen state; init calls this before validating, so even a rejected init clears everything.
     */
    private void initData() {
        initInputData.screenWidth = 0;
        initInputData.screenHeight = 0;
        initInputData.frameWidth = 0;
        initInputData.frameHeight = 0;
        initInputData.canvasWidthScale = 0.0f;
        initInputData.canvasHeightScale = 0.0f;
        initInputData.displayMode = 0;

        matrixZoomViewFrame = new double[3][3];
        inverseMatrixZoomViewFrame = new double[3][3];
        matrixTranslateCanvasFrame = new double[3][3];
        inverseMatrixTranslateCanvasFrame = new double[3][3];
        matrixMarkFlowResult = new double[3][3];
        matrixTextRectifyResult = new double[3][3];
        matrixTextRectifyCur = new double[3][3];
        matrixTextRectifyBase = new double[3][3];

        initIdentityMatrix(matrixZoomViewFrame, 3);
        initIdentityMatrix(inverseMatrixZoomViewFrame, 3);
        initIdentityMatrix(matrixTranslateCanvasFrame, 3);
        initIdentityMatrix(inverseMatrixTranslateCanvasFrame, 3);
        initIdentityMatrix(matrixMarkFlowResult, 3);
        initIdentityMatrix(matrixTextRectifyResult, 3);
        initIdentityMatrix(matrixTextRectifyCur, 3);
        initIdentityMatrix(matrixTextRectifyBase, 3);
    }

    /**
     * Returns -1 without writing if mat is null or not size x size; otherwise fills it with the
     * identity and returns 0.
     */
    private int initIdentityMatrix(double[][] mat, int size) {
        boolean notCorrectSize = (mat == null) || (size <= 0) || (mat.length != size);
        if (notCorrectSize) {
            return -1;
        }
        for (int i = 0; i < size; i++) {
            if (mat[i].length != size) {
                return -1;
            }
        }

        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                if (j == i) {
                    mat[j][i] = 1.0;
                } else {
                    mat[j][i] = 0.0;
                }
            }
        }

        return 0;
    }

    /**
     * Computes ret = T * Z * mat * Z^-1 * T^-1 = (TZ) mat (TZ)^-1, which re-expresses a transform
     * on frame pixels as the matching transform on canvas pixels. Returns -1 for wrong shapes.
     */
    private int matrixFrameToCanvas(double[][] mat, int size, double[][] ret) {
        boolean notCorrectSize = (mat == null) || (size <= 0) || (ret == null) || (size != 3)
                || (mat.length != size) || (ret.length != size);
        if (notCorrectSize) {
            return -1;
        }
        for (int i = 0; i < size; i++) {
            if ((mat[i].length != size) || (ret[i].length != size)) {
                return -1;
            }
        }

        double[][] matrixTextTemp1 = new double[3][3];
        double[][] matrixTextTemp2 = new double[3][3];
        double[][] matrixTextTemp3 = new double[3][3];
        double[][] matrixTextTemp4 = new double[3][3];

        matrixMultiply(matrixZoomViewFrame, mat, 3, matrixTextTemp1);
        matrixMultiply(matrixTranslateCanvasFrame, matrixTextTemp1, 3, matrixTextTemp2);
        matrixMultiply(matrixTextTemp2, inverseMatrixZoomViewFrame, 3, matrixTextTemp3);
        matrixMultiply(matrixTextTemp3, inverseMatrixTranslateCanvasFrame, 3, matrixTextTemp4);

        // mat is only read before this copy, so ret may be the same array as mat.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                ret[j][i] = matrixTextTemp4[j][i];
            }
        }

        return 0;
    }

    /**
     * Sets matOut = matA * matB for square size x size matrices and returns -1 on a shape
     * mismatch. matOut must be a different array from both inputs, because entries are written
     * while later ones still read the inputs.
     */
    private int matrixMultiply(double[][] matA, double[][] matB, int size, double[][] matOut) {
        boolean notCorrectSize = (matA == null) || (matB == null) || (size <= 0) || (matOut == null)
                || (matA.length != size) || (matB.length != size) || (matOut.length != size);
        if (notCorrectSize) {
            return -1;
        }
        for (int i = 0; i < size; i++) {
            if ((matA[i].length != size) || (matB[i].length != size) || (matOut[i].length != size)) {
                return -1;
            }
        }
        for (int c = 0; c < size; c++) {
            for (int r = 0; r < size; r++) {
                double temp = 0;
                for (int i = 0; i < size; i++) {
                    temp += matA[r][i] * matB[i][c];
                }
                matOut[r][c] = temp;
            }
        }
        return 0;
    }

    /**
     * Derives zoom and translation from the stored input by comparing the frame-to-screen ratios
     * of height and width. Mode 1 zooms by the tighter side so the whole frame fits, centring the
     * other axis. Mode 2 zooms by the looser side so the frame fills the screen, which makes the
     * centring offset negative. Both modes add the canvas margin to each translation.
     */
    private void processData() {
        float translateX = 0.0f;
        float translateY = 0.0f;
        float zoomX = 1.0f;
        float zoomY = 1.0f;

        canvasExtrapolatioRateX = (initInputData.canvasWidthScale - 1.0f) / 2.0f;
        canvasExtrapolatioRateY = (initInputData.canvasHeightScale - 1.0f) / 2.0f;
        int displayMode = initInputData.displayMode;
        // Example with screen 1000x500, frame 640x480 and canvas scales of 1: 480/500 = 0.96 >
        // 640/1000 = 0.64. Mode 1 zooms by 500/480 ≈ 1.042, the scaled width is ≈ 666.7, so
        // translateX ≈ 166.7 and translateY is 0. Mode 2 zooms by 1000/640 = 1.5625, the scaled
        // height is 750, so translateY = (500 - 750) / 2 = -125 and translateX is 0.
        switch (displayMode) {
            case 1:
                if ((float) initInputData.frameHeight / initInputData.screenHeight
                        > (float) initInputData.frameWidth / initInputData.screenWidth) {
                    translateX = canvasExtrapolatioRateX * initInputData.screenWidth
                            + (initInputData.screenWidth - (float) initInputData.frameWidth
                            * initInputData.screenHeight / initInputData.frameHeight) / 2.0f;
                    zoomX = (float) initInputData.screenHeight / initInputData.frameHeight;
                    zoomY = zoomX;
                    translateY = canvasExtrapolatioRateY * initInputData.screenHeight;
                } else {
                    translateX = canvasExtrapolatioRateX * initInputData.screenWidth;
                    zoomX = (float) initInputData.screenWidth / initInputData.frameWidth;
                    zoomY = zoomX;
                    translateY = canvasExtrapolatioRateY * initInputData.screenHeight + (initInputData.screenHeight
                            - (float) initInputData.frameHeight * initInputData.screenWidth
                            / initInputData.frameWidth) / 2.0f;
                }
                break;
            case 2:
                if ((float) initInputData.frameHeight / initInputData.screenHeight
                        > (float) initInputData.frameWidth / initInputData.screenWidth) {
                    translateX = canvasExtrapolatioRateX * initInputData.screenWidth;
                    zoomX = (float) initInputData.screenWidth / initInputData.frameWidth;
                    zoomY = zoomX;
                    translateY = canvasExtrapolatioRateY * initInputData.screenHeight + (initInputData.screenHeight
                            - (float) initInputData.frameHeight * initInputData.screenWidth
                            / initInputData.frameWidth) / 2.0f;
                } else {
                    translateX = canvasExtrapolatioRateX * initInputData.screenWidth + (initInputData.screenWidth
                            - (float) initInputData.frameWidth * initInputData.screenHeight
                            / initInputData.frameHeight) / 2.0f;
                    zoomX = (float) initInputData.screenHeight / initInputData.frameHeight;
                    zoomY = zoomX;
                    translateY = canvasExtrapolatioRateY * initInputData.screenHeight;
                }
                break;
            // init rejects other modes; here zoom 1 and zero translation would be kept.
            default:
                Logger.info(TAG, "DisplayMode not in range, displayMode: {0}", displayMode);
                break;
        }

        assignValues(translateX, translateY, zoomX, zoomY);
    }

    /**
     * getCanvasMatrixResult function
     *
     * @param matrix matrix
     * @param len len
     * @param cmd cmd
     * @return int
     */
    public int getCanvasMatrixResult(float[] matrix, int len, int cmd) {
        // Returns -2 before init, -1 for a buffer that is not exactly 9 floats or a cmd outside
        // 0..1, and 0 otherwise.
        if (hadInited != 1) {
            return -2;
        }
        boolean notCorrectSize = (matrix == null) || (len != 9) || (matrix.length != len);
        if (notCorrectSize) {
            return -1;
        }
        // The buffer is reset to identity before cmd is checked, so a rejected cmd or an unset
        // base still leaves identity in it.
        for (int i = 0; i < 9; i++) {
            if (i == 0 || i == 4 || i == 8) {
                matrix[i] = 1.000000f;
            } else {
                matrix[i] = 0.000000f;
            }
        }
        if (cmd < 0 || cmd > 1) {
            return -1;
        }

        // cmd 1 both enables results and, inside getResult, captures the current rectify state as
        // the new base.
        if (cmd == 1) {
            hadSetBase = 1;
        }
        getResult(matrix, cmd);
        return 0;
    }

    /**
     * init function
     *
     * @param indata init input data
     * @return int
     */
    public int init(InitInputData indata) {
        // Clears all matrices first, then returns -1 on the first out-of-range field; the flags
        // are only reset once every field passes.
        initData();
        Logger.debug(TAG, "init screenWidth: {0}, screenHeight: {1}", indata.screenWidth, indata.screenHeight);
        boolean valid = indata.screenWidth <= 0 || indata.screenWidth > 5000;
        if (valid) {
            return -1;
        }
        valid = indata.screenHeight <= 0 || indata.screenHeight > 5000;
        if (valid) {
            return -1;
        }
        valid = indata.frameWidth <= 0 || indata.frameWidth > 5000;
        if (valid) {
            return -1;
        }
        valid = indata.frameHeight <= 0 || indata.frameHeight > 5000;
        if (valid) {
            return -1;
        }
        valid = indata.canvasWidthScale < 1.f || indata.canvasWidthScale > 10.f;
        if (valid) {
            return -1;
        }
        valid = indata.canvasHeightScale < 1.f || indata.canvasHeightScale > 10.f;
        if (valid) {
            return -1;
        }
        valid = indata.displayMode < 1 || indata.displayMode > 2;
        if (valid) {
            return -1;
        }

        // Both flags drop here; assignValues restores hadInited to 1, while a new base must again
        // be set with cmd 1.
        hadInited = 0;
        hadSetBase = 0;
        this.initInputData.screenWidth = indata.screenWidth;
        this.initInputData.screenHeight = indata.screenHeight;
        this.initInputData.frameWidth = indata.frameWidth;
        this.initInputData.frameHeight = indata.frameHeight;
        this.initInputData.canvasWidthScale = indata.canvasWidthScale;
        this.initInputData.canvasHeightScale = indata.canvasHeightScale;
        this.initInputData.displayMode = indata.displayMode;

        Logger.debug(TAG, "init: init input data {0}", indata);

        processData();

        // Guarded so the matrix strings are only built when debug logging is enabled.
        if (Logger.isDebugLogable()) {
            Logger.debug(TAG, "processData: matrixTranslateCanvasFrame {0}",
                    Arrays.deepToString(matrixTranslateCanvasFrame));
            Logger.debug(TAG, "processData: inverseMatrixTranslateCanvasFrame {0}",
                    Arrays.deepToString(inverseMatrixTranslateCanvasFrame));
            Logger.debug(TAG, "processData: matrixZoomViewFrame {0}", Arrays.deepToString(matrixZoomViewFrame));
            Logger.debug(TAG, "processData: inverseMatrixZoomViewFrame {0}",
                    Arrays.deepToString(inverseMatrixZoomViewFrame));
        }

        return 0;
    }

    /**
     * setClearPenkit function
     *
     * @return int
     */
    public int setClearPenkit() {
        // Keeps the zoom and translation from init but drops the base and all pen and rectify
        // matrices, so results stay identity until cmd 1 sets a new base.
        if (hadInited != 1) {
            return -2;
        }
        hadSetBase = 0;
        initIdentityMatrix(matrixMarkFlowResult, 3);
        initIdentityMatrix(matrixTextRectifyResult, 3);
        initIdentityMatrix(matrixTextRectifyCur, 3);
        initIdentityMatrix(matrixTextRectifyBase, 3);

        return 0;
    }

    /**
     * setMarkFlowMatrix function
     *
     * @param matrix matrix
     * @param len len
     * @return int
     */
    public int setMarkFlowMatrix(float[] matrix, int len) {
        if (hadInited != 1) {
            return -2;
        }
        // Accepts any array of at least 9 floats whose length equals len; only the first 9 values
        // are read, in row-major order.
        boolean notCorrectSize = (matrix == null) || (len < 9) || (matrix.length != len);
        if (notCorrectSize) {
            return -1;
        }

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                matrixMarkFlowResult[j][i] = matrix[j * 3 + i];
            }
        }
        return 0;
    }

    /**
     * setTextRectifyMatrix function
     *
     * @param matrix matrix
     * @param len len
     * @return int
     */
    public int setTextRectifyMatrix(float[] matrix, int len) {
        if (hadInited != 1) {
            return -2;
        }
        boolean notCorrectSize = (matrix == null) || (len < 9) || (matrix.length != len);
        if (notCorrectSize) {
            return -1;
        }
        // Overwrites the caller's last row with 0 0 1 before copying, which forces an affine
        // matrix and changes the caller's array.
        matrix[6] = 0.0f;
        matrix[7] = 0.0f;
        matrix[8] = 1.0f;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                matrixTextRectifyResult[j][i] = matrix[j * 3 + i];
            }
        }
        return 0;
    }
}
