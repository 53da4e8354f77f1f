package lwjgl.core;

import static org.lwjgl.opengl.GL11.*;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;

public class Texture {

	private final int id;
	
	public Texture(BufferedImage image) {
		int w = image.getWidth(), h = image.getHeight();
		// Pixels go up row 0 first, as RGBA bytes
		ByteBuffer pixels = BufferUtils.createByteBuffer(w*h*4);
		for(int y = 0; y < h; y++) {
			for(int x = 0; x < w; x++) {
				int argb = image.getRGB(x, y);
				// getRGB packs ARGB; bytes are reordered to R, G, B, A to match GL_RGBA below.
				pixels.put((byte)(argb >> 16)).put((byte)(argb >> 8)).put((byte)argb).put((byte)(argb >> 24));
			}
		}
		// Resets position to 0 so the upload reads the w*h*4 bytes just written.
		pixels.flip();
		
		id = glGenTextures();
		glBindTexture(GL_TEXTURE_2D, id);
		// No mipmaps are made, so the min filter must not need them
		glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
		glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA8, w, h, 0, GL_RGBA, GL_UNSIGNED_BYTE, pixels);
	}
	
	public void use() {
		glBindTexture(GL_TEXTURE_2D, id);
	}
}
