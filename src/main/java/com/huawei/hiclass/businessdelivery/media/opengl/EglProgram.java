package com.huawei.hiclass.businessdelivery.media.opengl;

/**
 * The app's shader program: draws a 2D texture (type 0) or an external screen texture (type 1),
 * and NV21 frames, with the media capture layer's GL program.
 */
public class EglProgram extends com.huawei.mediacapture.opengl.EglProgram {
    private EglProgram(ProgramType programType) {
        super(programType);
    }

    /**
     * Builds a program; needs a current GL context.
     *
     * @param type 0 for 2D textures, 1 for external (SurfaceTexture) textures
     * @return the program
     */
    public static EglProgram create(int type) {
        return new EglProgram(type == 1 ? ProgramType.TEXTURE_EXT : ProgramType.TEXTURE_2D);
    }

    /**
     * Creates a texture of the program's kind.
     *
     * @return texture id
     */
    public int createTexture() {
        return createTextureObject();
    }

    /**
     * Draws a texture of the program's kind.
     *
     * @param mvpMatrix vertex matrix
     * @param texMatrix texture matrix
     * @param textureId texture
     */
    public void drawTexture(float[] mvpMatrix, float[] texMatrix, int textureId) {
        draw(mvpMatrix, texMatrix, textureId);
    }
}
