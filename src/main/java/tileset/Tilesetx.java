/*
 * Packs tiles from several images into one atlas image with fixed cell counts, using a running
 * cell index shared across addFile calls so each file continues where the previous one stopped.
 * Source and destination cells are sized by dividing image dimensions by cell counts, so each
 * source tile is scaled to fit its atlas cell. save writes the atlas as a PNG.
 */
package tileset;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

public class Tilesetx {

	private int tileIndex;
	private BufferedImage tileset;
	private final int tilesetw, tileseth;
	
	public Tilesetx(int tilesize, int w, int h) {
		this.tilesetw = w;
		this.tileseth = h;
		this.tileset = new BufferedImage(tilesize*w, tilesize*h, BufferedImage.TYPE_4BYTE_ABGR);
	}
	
	public void addFile(File file, Dimension d) {
		BufferedImage img = getImage(file);
		if(img != null) {
			// The Dimension is the source tile size, turned here into a cell count; for example, a
			// 48x32 image with 16x16 tiles gives 3 by 2 cells.
			addTiles(img, img.getWidth()/d.width, img.getHeight()/d.height);
		}
	}
	
	public void save(File dst) {
		try {
			ImageIO.write(tileset, "png", dst);
		} catch(IOException e) {
			throw new UncheckedIOException(e);
		}	
	}
	
	private BufferedImage getImage(File file) {
		try {
			return ImageIO.read(file);
		} catch(IOException e) {
			System.err.printf("Error packing Tileset. Failed to read %s. Ignoring file.\n", file);
			return null;
		}
	}
	
	private void addTiles(BufferedImage src, int wsrc, int hsrc) {
		for(int y = 0; y < hsrc; y++) {
			for(int x = 0; x < wsrc; x++) {
				// tileIndex advances before drawTile runs, so it moves past a cell even when
				// drawTile throws.
				drawTile(src, wsrc, hsrc, y*wsrc+x, tileset, tilesetw, tileseth, tileIndex++);
			}
		}
	}
	
	private void drawTile(BufferedImage src, int srcw, int srch, int srci, BufferedImage dst, int dstw, int dsth, int dsti) {
		Graphics g = dst.getGraphics();
		
		int sx = srci%srcw;
		int sy = srci/srcw;
		// Float division spreads any remainder across the cells: 50 pixels over 3 cells gives
		// about 16.67 per cell, so the source cells cover the full width.
		float srcwsize = (float)src.getWidth()/srcw;
		float srchsize = (float)src.getHeight()/srch;
		
		int dx = dsti%dstw;
		int dy = dsti/dstw;
		float dstwsize = (float)dst.getWidth()/dstw;
		float dsthsize = (float)dst.getHeight()/dsth;
		
		// addTiles only passes indices below srcw*srch, so this check applies only to other index
		// values.
		if(sy >= srch) {
			throw new IndexOutOfBoundsException("Invalid src index");
		}
		
		// This fires once dsti reaches dstw*dsth, and the exception propagates out of addFile
		// uncaught.
		if(dy >= dsth) {
			throw new IndexOutOfBoundsException("Failed to add tile to tileset. No space.");
		}
		
		int sx1 = (int)(sx*srcwsize);
		int sy1 = (int)(sy*srchsize);
		int sx2 = (int)(sx*srcwsize + srcwsize);
		int sy2 = (int)(sy*srchsize + srchsize);
		
		int dx1 = (int)(dx*dstwsize);
		int dy1 = (int)(dy*dsthsize);
		int dx2 = (int)(dx*dstwsize + dstwsize);
		int dy2 = (int)(dy*dsthsize + dsthsize);
		
		g.drawImage(src, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null); //draws the actual image
		g.drawImage(src, dx1+1, dy1+1, dx2-1, dy2-1, sx1, sy1, sx2, sy2, null); //draws the image again, inset by one pixel
	}
}
