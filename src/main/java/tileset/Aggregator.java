/*
 * Packs source images into one tile atlas, driven by a tileset.txt in the directory above the
 * running code's location. The first line gives tile size, atlas columns and atlas rows. Each
 * later line names an image path relative to that directory, followed by the pixel width and
 * height of its tiles. The images go to Tilesetx in file order, and the atlas is then written to
 * tileset.png in the same directory.
 */
package tileset;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

public class Aggregator {

	public static void main(String[] args) throws IOException, URISyntaxException {
		//determine where the data directory is located (parent of the code source location)
		Path root = Paths.get(Aggregator.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
		InputStream is = root.resolve("tileset.txt").toFile().exists() ? new FileInputStream(root.resolve("tileset.txt").toString()) : null;
		
		//check if there is a tileset.txt
		if(is == null) {
			System.err.println("No tileset.txt file found.");
			System.exit(-1);
		}
		
		//read size of tileset
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		// Fields are split on every single whitespace character, so exactly one must separate
		// them; if the file is empty, readLine returns null and this line throws.
		String size[] = br.readLine().split("\\s");
		int tilesize = Integer.parseInt(size[0]);
		int numtilesw = Integer.parseInt(size[1]);
		int numtilesh = Integer.parseInt(size[2]);
		
		ArrayList<String> paths = new ArrayList<String>();
		ArrayList<Dimension> dimensions = new ArrayList<Dimension>();
		
		Tilesetx tileset = new Tilesetx(tilesize, numtilesw, numtilesh);
		
		String line = null;
		while((line = br.readLine()) != null) {
			String[] src = line.split("\\s");
			System.out.println("Adding " + root.resolve(src[0]));
			// For example, the line "grass.png 16 16" with a 64x32 image adds 4 by 2 = 8 tiles.
			tileset.addFile(root.resolve(src[0]).toFile(), new Dimension(Integer.parseInt(src[1]), Integer.parseInt(src[2])));
		}
		br.close();
		
		System.out.println("Outputting final tileset.");
		tileset.save(root.resolve("tileset.png").toFile());
	}
}
