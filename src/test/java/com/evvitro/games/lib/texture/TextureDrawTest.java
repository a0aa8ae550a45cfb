/*
 * Loads the game's packed texture file under Robolectric, builds the UI font from its
 * "UI-FontBase" frame group, and checks that measuring and drawing text agree on extents. Tint
 * codes in braces must add no size, a negative wrap width must neither hang nor wrap, and a
 * VertexArray's stride must cover its attributes.
 */
package com.evvitro.games.lib.texture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elranor.engine.app.STApplication;
import com.elranor.engine.core.G;
import com.elranor.engine.core.IntRef;
import com.elranor.engine.effects.STBaseEffect;
import com.evvitro.games.lib.glutil.VertexAttribute;
import com.evvitro.games.lib.interop.CGPoint;
import com.evvitro.games.lib.interop.ExtendedRunnable;
import com.evvitro.games.lib.interop.GLKMatrix4;
import com.evvitro.games.lib.interop.NSData;
import com.evvitro.games.lib.interop.NSMutableDictionary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Texture units that need GL, on Robolectric's no-op GL. */
@RunWith(RobolectricTestRunner.class)
public class TextureDrawTest {
    /** The game's font: the atlas group "UI-FontBase", glyphs from char 32. */
    private static TextureFont font() {
        STApplication.context = RuntimeEnvironment.getApplication();
        final NSData data = new NSData("AllTextures.tx");
        IntRef index = new IntRef();
        // The file is read in order through one cursor: the folder name first, then the texture,
        // then the frame groups, so these reads cannot be reordered.
        String folder = data.getStringAtIndex(index);
        final Texture texture = new Texture(data, index, "GameResources" + folder);
        // Each dictionary value is parsed by the texture from the same data and cursor.
        NSMutableDictionary<String, FrameGroup> groups = new NSMutableDictionary<String, FrameGroup>(data, index, new ExtendedRunnable<FrameGroup>() {
            @Override
            public FrameGroup callback(IntRef index) {
                return texture.frameGroupFromData(data, index);
            }
        });
        // 100 characters or more are taken as shader source, not as an asset name.
        String shader = String.format("%120s", "void main() {}");
        G.currentEffect = new STBaseEffect(shader, shader);
        return new TextureFont(groups.get("UI-FontBase"), 32, 6, 6);
    }

    private static CGPoint draw(TextureFont font, String text, float wrapWidth) {
        // Draws centred, top-aligned text at scale 1 from the origin, and the returned point is
        // compared as the text's extents.
        return font.drawText(text, CGPoint.CGPointZero().copy(), 1, Texture.HorzAlignment.haCenter, Texture.VertAlignment.vaTop, wrapWidth, new GLKMatrix4());
    }

    private static void assertExtents(CGPoint expected, CGPoint actual) {
        assertEquals(expected.x, actual.x, 0);
        assertEquals(expected.y, actual.y, 0);
    }

    @Test
    public void tintCodesTakeNoRoom() {
        TextureFont font = font();
        // Tint codes are checked in measuring, in drawing, and just before a line break.
        assertExtents(font.textExtents("AB", 1, 0), font.textExtents("AB{1}", 1, 0));
        assertExtents(draw(font, "AB", 0), draw(font, "AB{1}", 0));
        assertExtents(draw(font, "A\nB", 0), draw(font, "A{1}\nB", 0));
    }

    @Test
    public void negativeWrapWidthDoesNotWrap() throws InterruptedException {
        final TextureFont font = font();
        final CGPoint[] drawn = new CGPoint[1];
        // A drawing that never ends is left behind on its own thread.
        Thread drawing = new Thread(new Runnable() {
            @Override
            public void run() {
                drawn[0] = draw(font, "AB CD", -10);
            }
        });
        // A daemon thread left hanging does not keep the test JVM from exiting.
        drawing.setDaemon(true);
        drawing.start();
        drawing.join(10000);
        assertFalse("drawing never ended", drawing.isAlive());
        // A negative wrap width must give the same extents as 0, the unwrapped case.
        assertExtents(draw(font, "AB CD", 0), drawn[0]);
    }

    @Test
    public void strideCoversEveryAttribute() {
        VertexAttribute[] readFromFile = {
                new VertexAttribute(0, VertexAttribute.GLKVertexAttribType.GLKVertexAttribPosition, 2, android.opengl.GLES20.GL_FLOAT),
                new VertexAttribute(2, VertexAttribute.GLKVertexAttribType.GLKVertexAttribTexCoord0, 2, android.opengl.GLES20.GL_FLOAT)
        };
        // Two 2-float attributes make 4 floats of 4 bytes, a 16-byte stride, even though 32 is
        // passed to the constructor.
        assertEquals(16, new VertexArray(new float[8], 32, 2, readFromFile, true).stride);
        assertEquals(32, new VertexArray(new float[8], 32, 3, VertexArray.texture2DColorVertexAttributes, false).stride);
    }
}
