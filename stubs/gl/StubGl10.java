// Stand-in for the GL context the GLSurfaceView renderer is handed on a device (GL10, GL11 and
// GL11Ext, which the drawing code casts to). It accepts every call, draws nothing and hands out
// fresh texture names from glGenTextures, so the renderer and the layers run off a device.
package gl;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Imitates the device GL context by accepting every call and changing no GL state; only
 * glGenTextures has an effect, handing out names from one counter, and the getters return fixed
 * values where a device reports its real state.
 */
public class StubGl10 implements GL10, GL11, GL11Ext {
    /** The next texture name glGenTextures hands out; names start at 1 (0 means no texture). */
    private int nextName = 1;

    /** How many texture names were handed out so far. */
    public int getGeneratedTextureCount() { return nextName - 1; }

    @Override public void glActiveTexture(int p0) {  }
    @Override public void glAlphaFunc(int p0, float p1) {  }
    @Override public void glAlphaFuncx(int p0, int p1) {  }
    @Override public void glBindBuffer(int p0, int p1) {  }
    @Override public void glBindTexture(int p0, int p1) {  }
    @Override public void glBlendFunc(int p0, int p1) {  }
    @Override public void glBufferData(int p0, int p1, java.nio.Buffer p2, int p3) {  }
    @Override public void glBufferSubData(int p0, int p1, int p2, java.nio.Buffer p3) {  }
    @Override public void glClear(int p0) {  }
    @Override public void glClearColor(float p0, float p1, float p2, float p3) {  }
    @Override public void glClearColorx(int p0, int p1, int p2, int p3) {  }
    @Override public void glClearDepthf(float p0) {  }
    @Override public void glClearDepthx(int p0) {  }
    @Override public void glClearStencil(int p0) {  }
    @Override public void glClientActiveTexture(int p0) {  }
    @Override public void glClipPlanef(int p0, float[] p1, int p2) {  }
    @Override public void glClipPlanef(int p0, java.nio.FloatBuffer p1) {  }
    @Override public void glClipPlanex(int p0, int[] p1, int p2) {  }
    @Override public void glClipPlanex(int p0, java.nio.IntBuffer p1) {  }
    @Override public void glColor4f(float p0, float p1, float p2, float p3) {  }
    @Override public void glColor4ub(byte p0, byte p1, byte p2, byte p3) {  }
    @Override public void glColor4x(int p0, int p1, int p2, int p3) {  }
    @Override public void glColorMask(boolean p0, boolean p1, boolean p2, boolean p3) {  }
    @Override public void glColorPointer(int p0, int p1, int p2, int p3) {  }
    @Override public void glColorPointer(int p0, int p1, int p2, java.nio.Buffer p3) {  }
    @Override public void glCompressedTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, java.nio.Buffer p7) {  }
    @Override public void glCompressedTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, java.nio.Buffer p8) {  }
    @Override public void glCopyTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7) {  }
    @Override public void glCopyTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7) {  }
    @Override public void glCullFace(int p0) {  }
    @Override public void glCurrentPaletteMatrixOES(int p0) {  }
    @Override public void glDeleteBuffers(int p0, int[] p1, int p2) {  }
    @Override public void glDeleteBuffers(int p0, java.nio.IntBuffer p1) {  }
    @Override public void glDeleteTextures(int p0, int[] p1, int p2) {  }
    @Override public void glDeleteTextures(int p0, java.nio.IntBuffer p1) {  }
    @Override public void glDepthFunc(int p0) {  }
    @Override public void glDepthMask(boolean p0) {  }
    @Override public void glDepthRangef(float p0, float p1) {  }
    @Override public void glDepthRangex(int p0, int p1) {  }
    @Override public void glDisable(int p0) {  }
    @Override public void glDisableClientState(int p0) {  }
    @Override public void glDrawArrays(int p0, int p1, int p2) {  }
    @Override public void glDrawElements(int p0, int p1, int p2, int p3) {  }
    @Override public void glDrawElements(int p0, int p1, int p2, java.nio.Buffer p3) {  }
    @Override public void glDrawTexfOES(float p0, float p1, float p2, float p3, float p4) {  }
    @Override public void glDrawTexfvOES(float[] p0, int p1) {  }
    @Override public void glDrawTexfvOES(java.nio.FloatBuffer p0) {  }
    @Override public void glDrawTexiOES(int p0, int p1, int p2, int p3, int p4) {  }
    @Override public void glDrawTexivOES(int[] p0, int p1) {  }
    @Override public void glDrawTexivOES(java.nio.IntBuffer p0) {  }
    @Override public void glDrawTexsOES(short p0, short p1, short p2, short p3, short p4) {  }
    @Override public void glDrawTexsvOES(java.nio.ShortBuffer p0) {  }
    @Override public void glDrawTexsvOES(short[] p0, int p1) {  }
    @Override public void glDrawTexxOES(int p0, int p1, int p2, int p3, int p4) {  }
    @Override public void glDrawTexxvOES(int[] p0, int p1) {  }
    @Override public void glDrawTexxvOES(java.nio.IntBuffer p0) {  }
    @Override public void glEnable(int p0) {  }
    @Override public void glEnableClientState(int p0) {  }
    @Override public void glFinish() {  }
    @Override public void glFlush() {  }
    @Override public void glFogf(int p0, float p1) {  }
    @Override public void glFogfv(int p0, float[] p1, int p2) {  }
    @Override public void glFogfv(int p0, java.nio.FloatBuffer p1) {  }
    @Override public void glFogx(int p0, int p1) {  }
    @Override public void glFogxv(int p0, int[] p1, int p2) {  }
    @Override public void glFogxv(int p0, java.nio.IntBuffer p1) {  }
    @Override public void glFrontFace(int p0) {  }
    @Override public void glFrustumf(float p0, float p1, float p2, float p3, float p4, float p5) {  }
    @Override public void glFrustumx(int p0, int p1, int p2, int p3, int p4, int p5) {  }
    /**
     * Writes no names, so callers get back whatever the array already held, unlike GL, which fills
     * p1 with new buffer names.
     */
    @Override public void glGenBuffers(int p0, int[] p1, int p2) {  }
    @Override public void glGenBuffers(int p0, java.nio.IntBuffer p1) {  }
    /**
     * Writes p0 names from the counter into p1 at offset p2, so a first call with p0 of 2 writes 1
     * and 2; names are never reused after glDeleteTextures, and a negative p0 writes nothing
     * instead of raising GL_INVALID_VALUE as GL does.
     */
    @Override public void glGenTextures(int p0, int[] p1, int p2) { for (int i = 0; i < p0; i++) p1[p2 + i] = nextName++; }
    /**
     * Advances the buffer's position with each put, whereas GL writes from the position without
     * moving it, so a caller reading back from that position sees other values.
     */
    @Override public void glGenTextures(int p0, java.nio.IntBuffer p1) { for (int i = 0; i < p0; i++) p1.put(nextName++); }
    @Override public void glGetBooleanv(int p0, boolean[] p1, int p2) {  }
    @Override public void glGetBooleanv(int p0, java.nio.IntBuffer p1) {  }
    @Override public void glGetBufferParameteriv(int p0, int p1, int[] p2, int p3) {  }
    @Override public void glGetBufferParameteriv(int p0, int p1, java.nio.IntBuffer p2) {  }
    @Override public void glGetClipPlanef(int p0, float[] p1, int p2) {  }
    @Override public void glGetClipPlanef(int p0, java.nio.FloatBuffer p1) {  }
    @Override public void glGetClipPlanex(int p0, int[] p1, int p2) {  }
    @Override public void glGetClipPlanex(int p0, java.nio.IntBuffer p1) {  }
    /**
     * Always reports GL_NO_ERROR, so a bad enum or value passed in is never flagged the way GL
     * flags it.
     */
    @Override public int glGetError() { return GL_NO_ERROR; }
    @Override public void glGetFixedv(int p0, int[] p1, int p2) {  }
    @Override public void glGetFixedv(int p0, java.nio.IntBuffer p1) {  }
    @Override public void glGetFloatv(int p0, float[] p1, int p2) {  }
    @Override public void glGetFloatv(int p0, java.nio.FloatBuffer p1) {  }
    /**
     * Leaves the array untouched, so queries such as GL_MAX_TEXTURE_SIZE return whatever the
     * caller preset rather than a device limit.
     */
    @Override public void glGetIntegerv(int p0, int[] p1, int p2) {  }
    @Override public void glGetIntegerv(int p0, java.nio.IntBuffer p1) {  }
    @Override public void glGetLightfv(int p0, int p1, float[] p2, int p3) {  }
    @Override public void glGetLightfv(int p0, int p1, java.nio.FloatBuffer p2) {  }
    @Override public void glGetLightxv(int p0, int p1, int[] p2, int p3) {  }
    @Override public void glGetLightxv(int p0, int p1, java.nio.IntBuffer p2) {  }
    @Override public void glGetMaterialfv(int p0, int p1, float[] p2, int p3) {  }
    @Override public void glGetMaterialfv(int p0, int p1, java.nio.FloatBuffer p2) {  }
    @Override public void glGetMaterialxv(int p0, int p1, int[] p2, int p3) {  }
    @Override public void glGetMaterialxv(int p0, int p1, java.nio.IntBuffer p2) {  }
    @Override public void glGetPointerv(int p0, java.nio.Buffer[] p1) {  }
    /**
     * Returns the same fixed string for every name, where GL gives a distinct vendor, renderer,
     * version or extension string.
     */
    @Override public java.lang.String glGetString(int p0) { return "StubGl10"; }
    @Override public void glGetTexEnviv(int p0, int p1, int[] p2, int p3) {  }
    @Override public void glGetTexEnviv(int p0, int p1, java.nio.IntBuffer p2) {  }
    @Override public void glGetTexEnvxv(int p0, int p1, int[] p2, int p3) {  }
    @Override public void glGetTexEnvxv(int p0, int p1, java.nio.IntBuffer p2) {  }
    @Override public void glGetTexParameterfv(int p0, int p1, float[] p2, int p3) {  }
    @Override public void glGetTexParameterfv(int p0, int p1, java.nio.FloatBuffer p2) {  }
    @Override public void glGetTexParameteriv(int p0, int p1, int[] p2, int p3) {  }
    @Override public void glGetTexParameteriv(int p0, int p1, java.nio.IntBuffer p2) {  }
    @Override public void glGetTexParameterxv(int p0, int p1, int[] p2, int p3) {  }
    @Override public void glGetTexParameterxv(int p0, int p1, java.nio.IntBuffer p2) {  }
    @Override public void glHint(int p0, int p1) {  }
    @Override public boolean glIsBuffer(int p0) { return false; }
    /**
     * Always false, even after glEnable, whereas GL tracks each capability and reports GL_DITHER
     * as enabled at first.
     */
    @Override public boolean glIsEnabled(int p0) { return false; }
    /**
     * Always false, even for a generated name that was bound, which GL reports as a texture.
     */
    @Override public boolean glIsTexture(int p0) { return false; }
    @Override public void glLightModelf(int p0, float p1) {  }
    @Override public void glLightModelfv(int p0, float[] p1, int p2) {  }
    @Override public void glLightModelfv(int p0, java.nio.FloatBuffer p1) {  }
    @Override public void glLightModelx(int p0, int p1) {  }
    @Override public void glLightModelxv(int p0, int[] p1, int p2) {  }
    @Override public void glLightModelxv(int p0, java.nio.IntBuffer p1) {  }
    @Override public void glLightf(int p0, int p1, float p2) {  }
    @Override public void glLightfv(int p0, int p1, float[] p2, int p3) {  }
    @Override public void glLightfv(int p0, int p1, java.nio.FloatBuffer p2) {  }
    @Override public void glLightx(int p0, int p1, int p2) {  }
    @Override public void glLightxv(int p0, int p1, int[] p2, int p3) {  }
    @Override public void glLightxv(int p0, int p1, java.nio.IntBuffer p2) {  }
    @Override public void glLineWidth(float p0) {  }
    @Override public void glLineWidthx(int p0) {  }
    @Override public void glLoadIdentity() {  }
    @Override public void glLoadMatrixf(float[] p0, int p1) {  }
    @Override public void glLoadMatrixf(java.nio.FloatBuffer p0) {  }
    @Override public void glLoadMatrixx(int[] p0, int p1) {  }
    @Override public void glLoadMatrixx(java.nio.IntBuffer p0) {  }
    @Override public void glLoadPaletteFromModelViewMatrixOES() {  }
    @Override public void glLogicOp(int p0) {  }
    @Override public void glMaterialf(int p0, int p1, float p2) {  }
    @Override public void glMaterialfv(int p0, int p1, float[] p2, int p3) {  }
    @Override public void glMaterialfv(int p0, int p1, java.nio.FloatBuffer p2) {  }
    @Override public void glMaterialx(int p0, int p1, int p2) {  }
    @Override public void glMaterialxv(int p0, int p1, int[] p2, int p3) {  }
    @Override public void glMaterialxv(int p0, int p1, java.nio.IntBuffer p2) {  }
    @Override public void glMatrixIndexPointerOES(int p0, int p1, int p2, int p3) {  }
    @Override public void glMatrixIndexPointerOES(int p0, int p1, int p2, java.nio.Buffer p3) {  }
    @Override public void glMatrixMode(int p0) {  }
    @Override public void glMultMatrixf(float[] p0, int p1) {  }
    @Override public void glMultMatrixf(java.nio.FloatBuffer p0) {  }
    @Override public void glMultMatrixx(int[] p0, int p1) {  }
    @Override public void glMultMatrixx(java.nio.IntBuffer p0) {  }
    @Override public void glMultiTexCoord4f(int p0, float p1, float p2, float p3, float p4) {  }
    @Override public void glMultiTexCoord4x(int p0, int p1, int p2, int p3, int p4) {  }
    @Override public void glNormal3f(float p0, float p1, float p2) {  }
    @Override public void glNormal3x(int p0, int p1, int p2) {  }
    @Override public void glNormalPointer(int p0, int p1, int p2) {  }
    @Override public void glNormalPointer(int p0, int p1, java.nio.Buffer p2) {  }
    @Override public void glOrthof(float p0, float p1, float p2, float p3, float p4, float p5) {  }
    @Override public void glOrthox(int p0, int p1, int p2, int p3, int p4, int p5) {  }
    @Override public void glPixelStorei(int p0, int p1) {  }
    @Override public void glPointParameterf(int p0, float p1) {  }
    @Override public void glPointParameterfv(int p0, float[] p1, int p2) {  }
    @Override public void glPointParameterfv(int p0, java.nio.FloatBuffer p1) {  }
    @Override public void glPointParameterx(int p0, int p1) {  }
    @Override public void glPointParameterxv(int p0, int[] p1, int p2) {  }
    @Override public void glPointParameterxv(int p0, java.nio.IntBuffer p1) {  }
    @Override public void glPointSize(float p0) {  }
    @Override public void glPointSizePointerOES(int p0, int p1, java.nio.Buffer p2) {  }
    @Override public void glPointSizex(int p0) {  }
    @Override public void glPolygonOffset(float p0, float p1) {  }
    @Override public void glPolygonOffsetx(int p0, int p1) {  }
    @Override public void glPopMatrix() {  }
    @Override public void glPushMatrix() {  }
    @Override public void glReadPixels(int p0, int p1, int p2, int p3, int p4, int p5, java.nio.Buffer p6) {  }
    @Override public void glRotatef(float p0, float p1, float p2, float p3) {  }
    @Override public void glRotatex(int p0, int p1, int p2, int p3) {  }
    @Override public void glSampleCoverage(float p0, boolean p1) {  }
    @Override public void glSampleCoveragex(int p0, boolean p1) {  }
    @Override public void glScalef(float p0, float p1, float p2) {  }
    @Override public void glScalex(int p0, int p1, int p2) {  }
    @Override public void glScissor(int p0, int p1, int p2, int p3) {  }
    @Override public void glShadeModel(int p0) {  }
    @Override public void glStencilFunc(int p0, int p1, int p2) {  }
    @Override public void glStencilMask(int p0) {  }
    @Override public void glStencilOp(int p0, int p1, int p2) {  }
    @Override public void glTexCoordPointer(int p0, int p1, int p2, int p3) {  }
    @Override public void glTexCoordPointer(int p0, int p1, int p2, java.nio.Buffer p3) {  }
    @Override public void glTexEnvf(int p0, int p1, float p2) {  }
    @Override public void glTexEnvfv(int p0, int p1, float[] p2, int p3) {  }
    @Override public void glTexEnvfv(int p0, int p1, java.nio.FloatBuffer p2) {  }
    @Override public void glTexEnvi(int p0, int p1, int p2) {  }
    @Override public void glTexEnviv(int p0, int p1, int[] p2, int p3) {  }
    @Override public void glTexEnviv(int p0, int p1, java.nio.IntBuffer p2) {  }
    @Override public void glTexEnvx(int p0, int p1, int p2) {  }
    @Override public void glTexEnvxv(int p0, int p1, int[] p2, int p3) {  }
    @Override public void glTexEnvxv(int p0, int p1, java.nio.IntBuffer p2) {  }
    @Override public void glTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, java.nio.Buffer p8) {  }
    @Override public void glTexParameterf(int p0, int p1, float p2) {  }
    @Override public void glTexParameterfv(int p0, int p1, float[] p2, int p3) {  }
    @Override public void glTexParameterfv(int p0, int p1, java.nio.FloatBuffer p2) {  }
    @Override public void glTexParameteri(int p0, int p1, int p2) {  }
    @Override public void glTexParameteriv(int p0, int p1, int[] p2, int p3) {  }
    @Override public void glTexParameteriv(int p0, int p1, java.nio.IntBuffer p2) {  }
    @Override public void glTexParameterx(int p0, int p1, int p2) {  }
    @Override public void glTexParameterxv(int p0, int p1, int[] p2, int p3) {  }
    @Override public void glTexParameterxv(int p0, int p1, java.nio.IntBuffer p2) {  }
    @Override public void glTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, java.nio.Buffer p8) {  }
    @Override public void glTranslatef(float p0, float p1, float p2) {  }
    @Override public void glTranslatex(int p0, int p1, int p2) {  }
    @Override public void glVertexPointer(int p0, int p1, int p2, int p3) {  }
    @Override public void glVertexPointer(int p0, int p1, int p2, java.nio.Buffer p3) {  }
    @Override public void glViewport(int p0, int p1, int p2, int p3) {  }
    @Override public void glWeightPointerOES(int p0, int p1, int p2, int p3) {  }
    @Override public void glWeightPointerOES(int p0, int p1, int p2, java.nio.Buffer p3) {  }
}
