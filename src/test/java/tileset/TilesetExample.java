package tileset;

import static org.lwjgl.glfw.GLFW.*;
import static org.lwjgl.opengl.GL11.*;
import static org.lwjgl.system.MemoryUtil.NULL;

import java.io.File;
import java.util.Arrays;

import org.lwjgl.opengl.GL;

// Packs the images given as arguments and draws the first tile of each, side by side, until the window is closed
public class TilesetExample {

	public static void main(String[] args) {
		if(!glfwInit()) {
			throw new IllegalStateException("Failed to initialise GLFW");
		}
		long window = glfwCreateWindow(640, 480, "Tileset", NULL, NULL);
		glfwMakeContextCurrent(window);
		// Must follow glfwMakeContextCurrent; GL calls fail without loaded capabilities.
		GL.createCapabilities();
		
		File[] files = new File[args.length];
		for(int i = 0; i < args.length; i++) {
			files[i] = new File(args[i]);
		}
		// Built after the context is current, since Tileset uploads its texture then.
		Tileset tileset = new Tileset("example", files);
		float[][] coords = new float[args.length][];
		for(int i = 0; i < args.length; i++) {
			// The base name Tileset registers: cut at the first dot
			String name = files[i].getName().split("\\.")[0];
			// Tile 0 is each image's first tile.
			coords[i] = tileset.getCoords(name, 0);
			System.out.println(name + " " + Arrays.toString(coords[i]));
		}
		
		// The fixed pipeline draws these quads untextured unless texturing is on.
		glEnable(GL_TEXTURE_2D);
		while(!glfwWindowShouldClose(window)) {
			glClear(GL_COLOR_BUFFER_BIT);
			tileset.use();
			glBegin(GL_QUADS);
			for(int i = 0; i < coords.length; i++) {
				// Corners in getCoords order: top-left, bottom-left, bottom-right, top-right
				float x1 = -1 + 2f*i/coords.length, x2 = -1 + 2f*(i+1)/coords.length;
				float[] c = coords[i];
				glTexCoord2f(c[0], c[1]); glVertex2f(x1, .5f);
				glTexCoord2f(c[2], c[3]); glVertex2f(x1, -.5f);
				glTexCoord2f(c[4], c[5]); glVertex2f(x2, -.5f);
				glTexCoord2f(c[6], c[7]); glVertex2f(x2, .5f);
			}
			glEnd();
			glfwSwapBuffers(window);
			glfwPollEvents();
		}
		glfwTerminate();
	}
}
