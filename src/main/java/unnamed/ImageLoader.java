package unnamed;

import BeltaRel.Midlet;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageLoader {
	public static final String resourcePaths[] = {"/gs.bin", "/player.bin"};
	public static final byte playerShuffle[] = new byte[]{0, 14, 12, 4,
		16, 9, 2, 5, 3, 17, 6, 1, 11, 15, 10, 7, 13, 8};
	static Image images[] = new Image[3];
	
	short sourceRects[];	// framesRegionsArray
	short frames[][];	// framesArray
	byte sequences[][];	// sequencesArray
	byte sequenceLengths[];
	int image_id = -1;
	
	public void readLevel(DataInputStream s) throws Exception {
		int mark = s.readUnsignedShort();
		// A mark of 334 gives image_id 1, the player image. It is not loaded here; selectLevel
		// builds it together with its palette.
		image_id = mark - 333;
		if (mark != 334)
			loadImage(images, image_id);

		int framesRegionsCount = s.readUnsignedByte();
		sourceRects = new short[framesRegionsCount * 4];
		for (int i = 0; i < framesRegionsCount; i++) {
			sourceRects[i * 4] = ((short)s.readUnsignedByte());
			sourceRects[i * 4 + 1] = ((short)s.readUnsignedByte());
			sourceRects[i * 4 + 2] = ((short)s.readUnsignedByte());
			sourceRects[i * 4 + 3] = ((short)s.readUnsignedByte());
		}
		framesRegionsCount = s.readUnsignedShort();
		frames = new short[framesRegionsCount][];
		for (int i = 0; i < framesRegionsCount; i++) {
			// Each frame record has two bytes that are skipped, then a part count; each part takes
			// four unsigned shorts.
			s.skipBytes(2);
			int k = 0x000000FF & s.readUnsignedByte();
			frames[i] = new short[k*4];
			for (int j = 0; j < frames[i].length; j++) {
				frames[i][j] = ((short)s.readUnsignedShort());
			}
		}
		int i = s.readUnsignedShort();
		sequenceLengths = new byte[i];
		sequences = new byte[i][];
		for (int j=0; j<i; j++) {
			s.skipBytes(1);
			int k = s.readUnsignedByte();
			sequenceLengths[j] = ((byte)k);
			sequences[j] = new byte[k*2];
			s.readFully(sequences[j], 0, k*2);
		}
	}
	
	// get a step's duration in ticks, -1 if out of range
	public int getFrameTicks(int sequence, int step) {
		if ( (sequence < 0) || (sequence >= sequences.length) )
			return -1;
		if ( (step < 0) || (step >= sequenceLengths[sequence]) )
			return -1;
		// Each step is two bytes. The duration is the top 7 bits of the second byte.
		return (0x000000FF & sequences[sequence][(step<<1) + 1]) >> 1;
	}

	// get a step's frame index
	public int getFrameIndex(int sequence, int step) {
		if ( (sequence < 0) || (sequence >= sequences.length) )
			return -1;
		if ( (step < 0) || (step >= sequenceLengths[sequence]) )
			return -1;
		// The frame index is 9 bits: the first byte plus the low bit of the second byte as bit 8,
		// giving 0..511.
		return (0x000000FF & sequences[sequence][step<<1]) + ((0x000000FF & sequences[sequence][(step<<1) + 1]) & 1)*256;
	}
	
	// draw frame @frameIndex at screen coordinate @screenX,@screenY
	public void drawFrame(Graphics g, int screenX, int screenY, int frameIndex, boolean playerzone) {
 		short frame[] = frames[frameIndex];
		int sheetW = images[image_id].getWidth();
		int sheetH = images[image_id].getHeight();
		int offset, srcX, srcY, srcW, srcH;
		for (int j=0; j<frame.length; j+=4) {
			// for player frame sources (sprites 0-9) check if playerzone, gen level offset if yes
			if ( (0x0000FFFF & frame[j]) < 10 && playerzone )
				offset = (0x0000FFFF & frame[j]) + currentLevel*56;
			else
				offset = (0x0000FFFF & frame[j]);
			offset <<= 2;
			srcX = (sourceRects[offset] & 0xFFFF);	// source X offset
			srcY = (sourceRects[offset + 1] & 0xFFFF);	// source Y offset
			srcW = (sourceRects[offset + 2] & 0xFFFF);	// image width
			srcH = (sourceRects[offset + 3] & 0xFFFF);	// image height
			// clamp edges to the image size
			if (srcX+srcW > sheetW) {
				srcW = sheetW-srcX;
			}
			if (srcY+srcH > sheetH) {
				srcH = sheetH-srcY;
			}
			if (srcW<=0 || srcH<=0)
				continue;
			int dst_x = screenX+frame[j+2];
			int dst_y = screenY+frame[j+3];
			// don't draw if out of scanlines visible range
			if (dst_y+srcH < 0 || dst_y >= 128 || dst_x+srcW < 0 || dst_x >= 128)
				continue;
			// Y-clamp dest rect to handle partly visible images above and below screen
			if (dst_y < 0)
				g.setClip(dst_x, 0, srcW, srcH+dst_y);
			else if (dst_y+srcH > 128)
				g.setClip(dst_x, dst_y, srcW, 128-dst_y);
			else
				g.setClip(dst_x, dst_y, srcW, srcH);
			g.drawImage(images[image_id], dst_x-srcX, dst_y-srcY, 0);
		}
	}
	
	public static short[][] palettes = null;
	// load palettes for remapping
	static void loadPalettes(String name) {
		try {
			DataInputStream s = new DataInputStream(Midlet.midlet.getClass().getResourceAsStream(name));
			s.readInt();	// skip first 32 bits of the header
			s.readInt();	// skip 2nd 32 bits of the header
			palettes = new short[s.read() & 0xFF][];
			int ctemp, x = s.read() & 0xFF;
			for (int i=0; i < palettes.length; i++) {
				palettes[i] = new short[x];
				for (int j=0; j < x; j++) {
					ctemp = s.readUnsignedShort();
					// deal with transparency
					if ( (ctemp & 0xF000) == 0 )
						ctemp = 0;
					palettes[i][j] = (short) ctemp;
				}
			}
			s.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.gc();
	}
	
	public static void loadImage(Image imageSlots[], int imageId) {
		try {
			if (imageSlots[imageId] != null)
				return;
			DataInputStream in = new DataInputStream(Midlet.midlet.getClass().getResourceAsStream(resourcePaths[imageId]));
			in.skipBytes(4);	// skip size
			// The payload length is a big-endian 32-bit value read byte by byte.
			byte[] intdata = new byte[ (in.read()<<24) + (in.read()<<16) + (in.read()<<8) + (in.read()) ];
			in.readFully(intdata);
			in.close();
			int len = -1;
			// The player PNG is built once, with no colour replaced, and kept in playerPng as the
			// template that selectLevel recolours; no slot holds it, so level 0 builds its own.
			if (imageId==1) {	// special case for player bmp: parse palettes
				if (playerPng == null) {
					loadPalettes("/pal.bin");	// load palettes
					buildPng(intdata, -1);
					playerPng = new byte[pngBuffer.length];
					System.arraycopy(pngBuffer, 0, playerPng, 0, pngBuffer.length);
				}
			} else
				imageSlots[imageId] = buildPng(intdata, len);
			pngBuffer = null;
			intdata = null;
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// for the player: cached PNG data
	static byte[] pngBuffer = null;	// PNG output data
	static byte[] playerPng = null;	// the player PNG that selectLevel recolours
	
	static int cpng_width, cpng_height, cpng_depth, cpng_ps, cpng_hastrans, pngptr;
	static int pngLength, pngLength_data, pngLength_trans, crc_data_start;
	
	static Image buildPng(byte[] data, int tintColor) {
		// get bmp header
		int imgheader = ((data[0] & 0xFF)<<24) | ((data[1] & 0xFF)<<16) | ((data[2] & 0xFF)<<8) | (data[3] & 0xFF);
		// parse header
		cpng_hastrans = (imgheader>>30) & 1;
		cpng_depth = (imgheader>>26) & 0xF;
		// The low header byte holds the palette entry count minus one, at 3 RGB bytes each. For
		// example, 17 gives 54 bytes.
		cpng_ps = ((imgheader & 0xFF) + 1) * 3;
		cpng_height = (imgheader>>8) & 0x1FF;
		int width = cpng_width = (imgheader>>17) & 0x1FF;
		// generate some PNG header fields
		int rowlen = ( width*cpng_depth + 7 ) / 8;
		pngLength_trans = cpng_hastrans == 0 ? 0 : 13;
		pngLength_data = (rowlen+1)*cpng_height;	// total size of IDAT data
		// total size: signature + IHDR, PLTE, tRNS, IDAT, IEND
		pngLength = 33 + (cpng_ps+12) + pngLength_trans + (pngLength_data+11+12) + 12;
		// offset of the IDAT chunk type, where its CRC starts
		crc_data_start = 33+cpng_ps+12+pngLength_trans+4;
		pngBuffer = new byte[pngLength];
		pngptr = 0;
		// put beginning of PNG header...
		writeBytes(pngBuffer, 0x89504E47, 4);
		writeBytes(pngBuffer, 0x0D0A1A0A, 4);
		// IHDR
		writeBytes(pngBuffer, 13, 4);
		int crc_data_start_ihdr = pngptr;
		writeBytes(pngBuffer, 0x49484452, 4);
		writeBytes(pngBuffer, width, 4);	//width
		writeBytes(pngBuffer, cpng_height, 4);	//height
		writeBytes(pngBuffer, cpng_depth, 1);	//bit depth
		
		// Colour type 3 is indexed colour, followed by zero for compression, filter and interlace.
		writeBytes(pngBuffer, 0x03000000, 4);	//color type, comp method, filter, iface
		int crc = crc32(pngBuffer, crc_data_start_ihdr, 17);
		writeBytes(pngBuffer, crc, 4);
		// PLTE
		writeBytes(pngBuffer, cpng_ps, 4);
		int crc_data_start_plte = pngptr;
		writeBytes(pngBuffer, 0x504C5445, 4);
		int index = pngptr;
		// The source palette follows the 4-byte header; the raw pixel rows follow the palette.
		System.arraycopy(data, 4, pngBuffer, pngptr, cpng_ps);
		// if a color was specified, replace palette entry 1 with it
		if (tintColor > -1) {
			pngBuffer[index+3] = (byte) ((tintColor >> 16) & 0xFF);
			pngBuffer[index+4] = (byte) ((tintColor >> 8) & 0xFF);
			pngBuffer[index+5] = (byte) (tintColor & 0xFF);
		}
		pngptr += cpng_ps;
		crc = crc32(pngBuffer, crc_data_start_plte, cpng_ps+4);
		writeBytes(pngBuffer, crc, 4);
		// tRNS, if present
		if (cpng_hastrans != 0) {
			writeBytes(pngBuffer, 1, 4);
			int crc_data_start_trns = pngptr;
			writeBytes(pngBuffer, 0x74524E53, 4);
			// A one-byte tRNS gives palette index 0 an alpha of 0, so index 0 is fully
			// transparent.
			writeBytes(pngBuffer, 0, 1);
			crc = crc32(pngBuffer, crc_data_start_trns, 5);
			writeBytes(pngBuffer, crc, 4);
		}
		// real IDAT length
		writeBytes(pngBuffer, 11+pngLength_data, 4);
		// IDAT
		writeBytes(pngBuffer, 0x49444154, 4);
		// ZLIB HEADER and stored block header
		writeBytes(pngBuffer, 0x789C01, 3);
		// stored block length, little-endian
		int storedLen = ((pngLength_data << 8) | ((pngLength_data >> 8) & 0xFF)) & 0xFFFF;
		writeBytes(pngBuffer, storedLen, 2);
		// one's complement of the stored block length
		writeBytes(pngBuffer, ~storedLen, 2);
		// actual data
		System.arraycopy(data, 4+cpng_ps, pngBuffer, pngptr, pngLength_data);
		// adler-32 checksum
		int s1 = 1, s2 = 0;
		for (int n=0; n < pngLength_data; n++) {
			int k = pngBuffer[n+pngptr];
			if (k<0)
				k+=256;
			// This is Adler-32 with modulus 65521, taken over the stored bytes only.
			s1 = (s1+k)%65521;
			s2 = (s2+s1)%65521;
		}
		int checksum = (s2<<16) + s1;
		pngptr += pngLength_data;
		writeBytes(pngBuffer, checksum, 4);
		// crc
		crc = crc32(pngBuffer, crc_data_start, pngptr - crc_data_start);
		writeBytes(pngBuffer, crc, 4);
		// IEND
		writeBytes(pngBuffer, 0, 4);
		writeBytes(pngBuffer, 0x49454E44, 4);
		// This is the fixed CRC of an empty IEND chunk.
		writeBytes(pngBuffer, 0xAE426082, 4);
		return Image.createImage(pngBuffer, 0, pngBuffer.length);
	}
	
	static int[] crc_table = new int[256];
	static boolean crc_table_computed = false;

	static int crc32(byte[] buf, int offset, int len) {
		 int c = 0xffffffff;
		 int n, k;
		 if (!crc_table_computed) {
			 crc_table_computed = true;
			 int entry, temp;
			 for (n = 0; n < 256; n++) {
				 entry = n;
			 		for (k = 0; k < 8; k++) {
			 			if ((entry & 1) != 0)
			 				temp = (0xedb88320 ^ ( (entry >> 1) >=0 ? (entry >> 1) : (entry >> 1) ^ 0x80000000) );
			 			else
			 				temp = (entry >> 1) >=0 ? (entry >> 1) : (entry >> 1) ^ 0x80000000;
					 entry=temp;
					 		}
					 crc_table[n] = entry;
				 }
			 }
			 for (n = 0; n < len; n++) {
				 // This shifts c right by 8 as if it were unsigned. For a negative c, the sign bit
				 // is cleared before the shift and put back as bit 23.
				 c = crc_table[(c ^ buf[offset+n]) & 0xff] ^ ( c>=0 ? c>>8 : ((c ^ 0x80000000)>>8) | 0x800000);
			 }
		 return c ^ 0xffffffff;
	}
	
	static void writeBytes(byte[] arr, int wdata, int size) {
		 switch (size) {
			 case 1: arr[pngptr++]=(byte)wdata; break;
			 case 2: arr[pngptr++]=(byte)(wdata>>8);	arr[pngptr++]=(byte)wdata; break;
			 case 3: arr[pngptr++]=(byte)(wdata>>16);	arr[pngptr++]=(byte)(wdata>>8); arr[pngptr++]=(byte)wdata; break;
			 case 4: arr[pngptr++]=(byte)(wdata>>24);	arr[pngptr++]=(byte)(wdata>>16); arr[pngptr++]=(byte)(wdata>>8); arr[pngptr++]=(byte)wdata; break;
		 }
	}
	
	public static int currentLevel = 0;
	// select image & palette of the level
	public void selectLevel(int lev) {
		currentLevel = lev;
		// images has three slots, so lev can only be 0 or 1.
		image_id = 1 + lev;
		
		if (images[image_id] != null)
			return;
		
		if (playerPng == null)
			loadImage(images, 1);
		
		int ctemp;
		// The 18 player colours are taken from this level's palette in playerShuffle order.
		for (int i = 0; i<18; i++) {
			ctemp = palettes[lev][playerShuffle[i]];
			// expand each 4-bit color component into a PLTE byte
			playerPng[41 + i*3] = (byte) ((ctemp & 0x0F00)>>4);
			playerPng[41 + i*3+1] = (byte) ((ctemp & 0x00F0));
			playerPng[41 + i*3+2] = (byte) ((ctemp & 0x000F)<<4);
		}
		// recompute CRC
		pngptr = 95;	ctemp = 58;
		int crc = crc32(playerPng, 37, ctemp);
		writeBytes(playerPng, crc, 4);

		System.gc();
		try {
			images[1+lev] = Image.createImage(playerPng, 0, playerPng.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
