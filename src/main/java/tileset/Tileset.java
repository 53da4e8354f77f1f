/*
 * Builds a texture atlas of w by h square cells at construction time, cutting every readable file
 * into tilesize-pixel tiles placed row by row through one shared cell counter. Each file's base
 * name, the text before its first dot, maps to the first cell that file used. getCoords turns a
 * name plus an offset into texture coordinates for a cell. The packed image backs the Texture that
 * use() delegates to, and it is also written to src/texture/tileset.png.
 */
package tileset;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.imageio.ImageIO;

import lwjgl.core.Texture;

public class Tileset {

	private final HashMap<String, Integer> names = new HashMap<String, Integer>();
	private Texture texture;
	private int tileIndex;
	
	public final String name;
	public final int tilesize;
	public final int w, h;
	
	private final float x, y;
	
	public Tileset(String name, File[] files, int tilesize, int w, int h) {
		this.name = name;
		this.tilesize = tilesize;
		this.w = w;
		this.h = h;
		// These are the width and height of one cell in texture coordinates, for example 1/16 =
		// 0.0625 for the default 16 columns.
		this.x = 1.0f/w;
		this.y = 1.0f/h;
		BufferedImage data = new BufferedImage(tilesize*w, tilesize*h, BufferedImage.TYPE_4BYTE_ABGR);
		
		for(File file : files) {
			String baseName = file.getName();
			int dotIndex = baseName.indexOf('.');
			if (dotIndex != -1) {
				baseName = baseName.substring(0, dotIndex);
			}
			
			BufferedImage image = getImage(file);
			if(image != null) {
				addTiles(baseName, image, data);
			}
		}

		texture = new Texture(data);
		try {
			ImageIO.write(data, "png", new File("src/texture/tileset.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public Tileset(String name, File[] files) {
		// The defaults are 16-pixel tiles in a 16 by 16 grid, giving a 256x256 atlas.
		this(name, files, 16, 16, 16);
	}
	
	private BufferedImage getImage(File file) {
		try {
			return ImageIO.read(file);
		} catch(IOException e) {
			System.err.printf("Error packing Tileset. Failed to read %s. Ignoring file.\n", file.getName());
			return null;
		}
	}
	
	private void addTiles(String name, BufferedImage image, BufferedImage dst) {
		// A name maps to its first tile, if a cell is left for it; later tiles of the same image
		// follow consecutively and are reached through the getCoords offset. A repeated name
		// overwrites the earlier entry.
		if(tileIndex < w*h) {
			names.put(name, tileIndex);
		}
		// Integer division skips partial tiles at the right and bottom edges of the source image.
		for(int y = 0; y < image.getHeight()/tilesize; y++) {
			for(int x = 0; x < image.getWidth()/tilesize; x++) {
				// Once the atlas is full, the rest of this image is dropped, and every later file
				// stops here on its first tile and gets no name entry.
				if(tileIndex == w*h) {
					System.err.printf("Error packing Tileset. Too many tiles.\n");
					return;
				}
				int dx = tileIndex%w,dy = tileIndex/w;
				dst.getGraphics().drawImage(image, dx*tilesize, dy*tilesize, (dx)*tilesize+tilesize, (dy)*tilesize+tilesize, x*tilesize, y*tilesize, x*tilesize+tilesize, y*tilesize+tilesize, null);
				// The same tile is drawn again, shrunk into the cell one pixel in from each side
				// and on top of the first draw, so the outer one-pixel ring keeps the tile's own
				// edge pixels.
				dst.getGraphics().drawImage(image, dx*tilesize+1, dy*tilesize+1, (dx)*tilesize+tilesize-1, (dy)*tilesize+tilesize-1, x*tilesize, y*tilesize, x*tilesize+tilesize, y*tilesize+tilesize, null);
				tileIndex++;
			}
		}
	}
	
	public float[] getCoords(String name, int offset) {
		// A name that was never registered unboxes null and throws. For example, with w of 16,
		// index 18 is column 2, row 1, so xx is 0.125 and yy is 0.0625.
		int index = names.get(name)+offset;
		float xx = (index%w)*x;
		float yy = (index/w)*y;
		// The corners run from (xx,yy) to one cell down, then one cell across, then back up.
		return new float[] {xx,yy, xx,yy+y, xx+x,yy+y, xx+x,yy};
	}
	
	public void use() {
		texture.use();
	}
}
