/*
 * Checks that Aggregator.main turns a tileset.txt beside the compiled classes into a tileset.png,
 * and that Tilesetx throws when an image holds more tiles than the grid has cells. Both tests, and
 * TilesetTest through a static import, build their input with the image helper, which writes a PNG
 * strip of solid-colour square tiles.
 */
package tileset;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AggregatorTest {

	static final int RED = 0xffff0000, GREEN = 0xff00ff00, BLUE = 0xff0000ff, YELLOW = 0xffffff00;

	@Rule public TemporaryFolder dir = new TemporaryFolder();

	// Writes one row of square tiles, each filled with its colour
	static File image(File file, int tile, int... colours) throws IOException {
		BufferedImage img = new BufferedImage(tile*colours.length, tile, BufferedImage.TYPE_INT_ARGB);
		for(int x = 0; x < img.getWidth(); x++) {
			for(int y = 0; y < tile; y++) {
				// Each column takes the colour of the tile it falls in: with tile 16, x=20 gives
				// index 1.
				img.setRGB(x, y, colours[x/tile]);
			}
		}
		ImageIO.write(img, "png", file);
		return file;
	}

	@Test
	public void packsTilesetTxtIntoTilesetPng() throws Exception {
		// The jar reads from the parent of its code source, target/ here
		Path root = Paths.get(Aggregator.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
		image(root.resolve("small.png").toFile(), 16, RED, GREEN);
		image(root.resolve("big.png").toFile(), 32, BLUE, YELLOW);
		// missing.png is listed but never written, and the expected cells show it adds nothing;
		// big.png's 32-pixel tiles are expected in 16-pixel cells.
		Files.write(root.resolve("tileset.txt"), "16 4 2\nsmall.png 16 16\nmissing.png 16 16\nbig.png 32 32\n".getBytes());
		Files.deleteIfExists(root.resolve("tileset.png"));

		Aggregator.main(new String[0]);

		BufferedImage out = ImageIO.read(root.resolve("tileset.png").toFile());
		assertEquals(64, out.getWidth());
		assertEquals(32, out.getHeight());
		int[] cells = {RED, GREEN, BLUE, YELLOW, 0, 0, 0, 0};
		for(int i = 0; i < cells.length; i++) {
			// Samples each cell's centre: i=5 gives x=24, y=24, in the second row.
			assertEquals("cell " + i, cells[i], out.getRGB(i%4*16+8, i/4*16+8));
		}
	}

	@Test(expected = IndexOutOfBoundsException.class)
	public void tooFewCellsThrows() throws IOException {
		// One cell only, but two.png holds two tiles, so adding it must overflow.
		Tilesetx tileset = new Tilesetx(16, 1, 1);
		tileset.addFile(image(dir.newFile("two.png"), 16, RED, GREEN), new Dimension(16, 16));
	}
}
