/*
 * Tests Tileset end to end under a real OpenGL context: one hidden GLFW window is opened for the
 * whole class, and two strip images are written once for all tests. Each test packs the images,
 * checks the quad corners getCoords returns, then reads the uploaded texture back to check which
 * colour landed in which cell.
 */
package tileset;

import static org.junit.Assert.*;
import static org.lwjgl.glfw.GLFW.*;
import static org.lwjgl.opengl.GL11.*;
import static org.lwjgl.system.MemoryUtil.NULL;
import static tileset.AggregatorTest.*;

import java.io.File;
import java.nio.ByteBuffer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL;

public class TilesetTest {

	@ClassRule public static TemporaryFolder dir = new TemporaryFolder();

	private static File grass, stone;

	@BeforeClass
	public static void context() throws Exception {
		assertTrue(glfwInit());
		glfwWindowHint(GLFW_VISIBLE, GLFW_FALSE);
		long window = glfwCreateWindow(64, 64, "test", NULL, NULL);
		assertNotEquals(NULL, window);
		glfwMakeContextCurrent(window);
		GL.createCapabilities();
		// The file name has two dots, but the tests look it up as "grass", so the name is cut at
		// the first dot.
		grass = image(dir.newFile("grass.top.png"), 16, RED, GREEN);
		stone = image(dir.newFile("stone.png"), 16, BLUE);
	}

	@AfterClass
	public static void terminate() {
		glfwTerminate();
	}

	// Binds the tileset through use() and reads back the colour at the centre of each cell
	private static int[] cells(Tileset tileset, int count) {
		// Unbinding first means the non-zero check below proves that use() did the binding.
		glBindTexture(GL_TEXTURE_2D, 0);
		tileset.use();
		assertNotEquals(0, glGetInteger(GL_TEXTURE_BINDING_2D));
		int w = tileset.tilesize*tileset.w;
		ByteBuffer pixels = BufferUtils.createByteBuffer(w*tileset.tilesize*tileset.h*4);
		glGetTexImage(GL_TEXTURE_2D, 0, GL_RGBA, GL_UNSIGNED_BYTE, pixels);
		int[] colours = new int[count];
		for(int i = 0; i < count; i++) {
			// Byte offset of a cell's centre: with w=2, tilesize 16 and i=1, row 8 and column 24
			// give (8*32+24)*4 = 1120.
			int at = ((i/tileset.w*tileset.tilesize+8)*w + i%tileset.w*tileset.tilesize+8)*4;
			// Repacks the RGBA bytes as ARGB so they compare with the colour constants.
			colours[i] = (pixels.get(at+3)&0xff) << 24 | (pixels.get(at)&0xff) << 16 | (pixels.get(at+1)&0xff) << 8 | pixels.get(at+2)&0xff;
		}
		return colours;
	}

	@Test
	public void packsUploadsAndAnswersCoords() {
		Tileset tileset = new Tileset("test", new File[] {grass, stone});
		float c = 1/16f;
		// Grass tile 1 sits in cell 1, so u runs from 1/16 to 2/16; stone follows in cell 2, and
		// the empty cell 3 reads back as 0.
		assertArrayEquals(new float[] {c,0, c,c, 2*c,c, 2*c,0}, tileset.getCoords("grass", 1), 0);
		assertArrayEquals(new float[] {2*c,0, 2*c,c, 3*c,c, 3*c,0}, tileset.getCoords("stone", 0), 0);
		assertArrayEquals(new int[] {RED, GREEN, BLUE, 0}, cells(tileset, 4));
	}

	@Test
	public void tooManyTilesDropsTheRest() {
		// A 2x1 grid has room for stone and only the first grass tile, so GREEN must be dropped.
		Tileset tileset = new Tileset("small", new File[] {stone, grass}, 16, 2, 1);
		assertArrayEquals(new float[] {0,0, 0,1, .5f,1, .5f,0}, tileset.getCoords("stone", 0), 0);
		assertArrayEquals(new float[] {.5f,0, .5f,1, 1,1, 1,0}, tileset.getCoords("grass", 0), 0);
		assertArrayEquals(new int[] {BLUE, RED}, cells(tileset, 2));
	}
}
