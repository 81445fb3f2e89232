/*
 * Plays a level: draws eight note lanes, the instrument surface and the approaching note decals,
 * and reacts to note and level events. Call setLevel first, then loadAssets to queue the files,
 * then show to fetch the loaded Level, hand it to Mechanics and start the music. Note events add
 * sprites to spriteMap, and render moves each sprite along its lane until its progress reaches 1.
 * unloadAssets releases the files, clears the level name and drops the decal pools.
 */
package com.jalsavex.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.decals.CameraGroupStrategy;
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Path;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Timer;
import com.jalsavex.instrument.Note;
import com.jalsavex.mechanics.Level;
import com.jalsavex.mechanics.LevelListener;
import com.jalsavex.mechanics.Mechanics;
import com.jalsavex.mechanics.NoteEvent;
import com.jalsavex.mechanics.NoteEventListener;
import com.jalsavex.mechanics.SoundOfSpace;
import com.jalsavex.util.LevelParameter;
import com.jalsavex.util.LinearPath;

public class LevelScreen implements DisplayLayer, NoteEventListener, LevelListener {
	public static final int SPLINES = 8;
	public static final float[] PATH_WRONG_NOTE_COLOR = {0.9f, 0.3f, 0.3f};
	public static final float[] PATH_CORRECT_NOTE_COLOR_MOST_EXACT = {0.2f, 0.2f, 1f};
	public static final float[] PATH_CORRECT_NOTE_COLOR_LEAST_EXACT = {0.75f,0.75f,0.9f};
	private PerspectiveCamera pCam;
	private CameraGroupStrategy camGrp;


	private IntMap<NoteSprite> spriteMap;
	private DecalBatch dBatch;

	private Array<Path<Vector3>> paths;
	private NotePath[] pathLines;
	private DecalPool decalPool = new DecalPool();

	private Vector3 noteSpritePos = new Vector3();
	private String levelFile;
	private Matrix4 modelMatrix = new Matrix4();
	private Matrix4 mvp = new Matrix4();
	private InstrumentVisualization instrumentVisualization;
	private LevelParameter levelParam;

	public LevelScreen() {

		final int width = Gdx.graphics.getWidth();
		final int height = Gdx.graphics.getHeight();

		spriteMap = new IntMap<NoteSprite>();
		// Field of view is 64 degrees; anything nearer than 100 or farther than 2000 units from
		// the camera is clipped.
		pCam = new PerspectiveCamera(64, width, height);
		pCam.near = 100f;
		pCam.far = 2000f;

		pCam.position.set(183.00871f, -140.06683f, 553.9747f);
		pCam.direction.set(-0.30501503f, 0.23344456f, -0.92329246f);
		pCam.up.set(0.07322774f, 0.9723687f, 0.22166340f);
		camGrp = new CameraGroupStrategy(pCam);
		dBatch = new DecalBatch(camGrp);

		createInstrument();
	}

	void createInstrument() {

		// The two rotations tilt the whole lane and instrument layout. The same matrix goes into
		// mvp and into the sprite positions in render, so paths and sprites stay aligned.
		modelMatrix.rotate(1, 0, 0, -25f);
		modelMatrix.rotate(0, 0, 1, -20f);

		final float width = Gdx.graphics.getWidth();
		final float height = Gdx.graphics.getHeight();
		final float yStart = -80;

		final Vector3 start = new Vector3(width * 0.5f, yStart, 0);
		final Vector3 cur = new Vector3(40, yStart, 0);
		final Vector3 end = new Vector3(40, yStart - 1300, 0);
		final Vector3 control = new Vector3(0, 5, 0);

		pathLines = new NotePath[SPLINES];
		paths = new Array<Path<Vector3>>(SPLINES);

		for (int i = 0; i < SPLINES; i++) {
			
			// Lane offsets come out as 0, 20, 40, 60, 100, 120, 140 and 160. The extra 20 from
			// lane 4 on leaves a wider gap between lanes 3 and 4.
			float yOffset = i * 20f;
			if (i >= 4) yOffset+=20f;
			
			Vector3 curStart = new Vector3(start);
			Vector3 curEnd = new Vector3(cur);
			curStart.y += yOffset;
			curEnd.y += yOffset;
			pathLines[i] = new NotePath(curStart, curEnd, control);

			// Every lane ends at the same point, 1300 units below yStart, because end is not
			// offset. The progress values 0, 0.8 and 1.0 are paired with the three points.
			paths.add(new LinearPath(new Vector3[] { curStart, curEnd, end },
					new float[] { 0.0f, 0.8f, 1.0f }));
		}

		instrumentVisualization = new InstrumentVisualization(modelMatrix);
	}

	@Override
	public void render() {
		pCam.update();

		mvp.set(pCam.combined).mul(modelMatrix);

		for (NotePath pathLine : pathLines) {
			pathLine.render(mvp);
		}

		instrumentVisualization.render(mvp);

	

		final IntMap.Entries<NoteSprite> entries = spriteMap.entries();

		while (entries.hasNext()) {
			NoteSprite sprite = entries.next().value;
			if (sprite == null) {
				entries.remove();
				continue;
			}

			// Below progress 1 the sprite is placed on its lane's path. At 1 or more it leaves the
			// map and its decal goes back to the pool.
			float pathProg = sprite.getPathProg();

			if (pathProg < 1) {
				// The path point is in model space, so prj(modelMatrix) carries it into world
				// space before the decal is positioned.
				paths.get(sprite.getLineNr()).valueAt(noteSpritePos, pathProg)
						.prj(modelMatrix);

				sprite.getDecal().setPosition(noteSpritePos.x, noteSpritePos.y,
						noteSpritePos.z);
				sprite.updateFlash();

				sprite.lookAt(pCam.position, pCam.up);
				dBatch.add(sprite.getDecal());
			} else {
				entries.remove();
				sprite.freeDecal(decalPool);
			}
		}
	 
		dBatch.flush();
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void show() {
		
		// levelFile must have been set and loaded through loadAssets before show; otherwise the
		// manager has no Level under that name.
		final Level level = SoundOfSpace.getAssetManager().get(levelFile, Level.class);
		
		Mechanics.getInstance().loadLevel(level);
		
		final AssetManager assetManager = SoundOfSpace.getAssetManager();
		
		
		assetManager.get(Assets.MUSIC_GAME_AMBI).setVolume(0.3f);
		assetManager.get(Assets.MUSIC_GAME_AMBI).setLooping(true);
		assetManager.get(Assets.MUSIC_GAME_AMBI).play();
		
		// The pulse loop starts 3.95 seconds after show, on the shared Timer instance. Difficulty
		// 0, 1 or 2 picks the pulse sound; any other value plays no pulse.
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				switch (level.getDifficulty()) {
					case 0:
						assetManager.get(Assets.SOUND_PULSE_EASY).loop(0.3f);
						break;
					case 1:
						assetManager.get(Assets.SOUND_PULSE_MEDIUM).loop(0.3f);
						break;
					case 2:
						assetManager.get(Assets.SOUND_PULSE_HARD).loop(0.3f);
						break;
				}
			
			}
		}, 3.95f);
		
		
	}
	
	
	
	@Override
	public void hide() {
		// Clears every task on the shared Timer. This includes a pulse start still pending when
		// the screen is hidden within 3.95 seconds of show.
		Timer.instance().clear();
		
		final AssetManager assetManager = SoundOfSpace.getAssetManager();
		assetManager.get(Assets.SOUND_PULSE_EASY).stop();
		assetManager.get(Assets.SOUND_PULSE_MEDIUM).stop();
		assetManager.get(Assets.SOUND_PULSE_HARD).stop();
		
		assetManager.get(Assets.MUSIC_GAME_AMBI).stop();
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void noteStopped(NoteEvent e, Note stoppedNote) {
	
	}

	@Override
	public void notePlayed(NoteEvent e) {
		if (e.isSuccessful()) {
			for (Note plainNote : e.getPlayedNote()) {
				final int id = getIdForPlainNote(e, plainNote);
				final NoteSprite sprite = spriteMap.get(id);
				sprite.noteHit(e, decalPool);					
			}
		}
	}

	@Override
	public void noteMissed(NoteEvent e) {
		
		for (Note plainNote : e.getCorrectNote()) {
			final int id = getIdForPlainNote(e, plainNote);
			if (spriteMap.containsKey(id)) {			
				spriteMap.get(id).setOpacity(0.3f);
				spriteMap.remove(e.getNoteId());
			}		
		}
	}

	@Override
	public void noteApproaching(NoteEvent e) {
		
		for (Note plainNote : e.getCorrectNote()) {
			final int id = getIdForPlainNote(e, plainNote);
			// Each plain note gets a new sprite built from its ordinal, the time it should be
			// played and the shared decal pool. A sprite already under the same key is replaced.
			spriteMap.put(id, new NoteSprite(plainNote.ordinal(), e.getCorrectNoteTime(), decalPool));
		}
		
	}

	/**
	 * Packs the note id into the low 24 bits and the plain note's mask above it: with id 5 and
	 * mask 0x04 the key is 0x04000005. Keys stay distinct only while ids fit in 24 bits.
	 */
	private int getIdForPlainNote(NoteEvent e, Note plainNote) {
		return e.getNoteId() | (plainNote.getMask() << 24); 
	}

	@Override
	public void noteStarted(NoteEvent e, Note startedNote) {
		// The note's ordinal picks its lane, so it must be below SPLINES.
		final NotePath startedNotePath = pathLines[startedNote.ordinal()];
		
		Note correctNote = e.getCorrectNote();
		// With no correct note the mask is 0, so the overlap test below fails and any started note
		// shows the wrong-note effect.
		byte correctNoteMask = correctNote != null ? correctNote.getMask() : 0x00;
		
		byte startedNoteMask = startedNote.getMask();
		
		// A started note counts as correct when its mask shares a bit with the correct note's
		// mask. For example, started 0x02 overlaps correct 0x06 but not correct 0x04.
		if (((startedNoteMask & correctNoteMask) != 0x00)) {
			startedNotePath.startCorrectNoteEffect();
		} else {
			startedNotePath.startWrongNoteEffect();
		}
		
		
	}

	
	@Override
	public void levelStarting(Level level) {
		
	}

	@Override
	public void levelEnded(Level level) {
		spriteMap.clear();
		
	}

	@Override
	public void loadAssets(AssetManager assetManager) {
		
		assetManager.load("line", ShaderProgram.class);
		assetManager.load(Assets.TEXTURE_NOTE);
		assetManager.load("textures/path.png", Texture.class, Assets.TEXTURE_PARAM_LINEAR);
		assetManager.load("assets/shineon1.png", Texture.class, Assets.TEXTURE_PARAM_LINEAR);
		
		assetManager.load(levelFile, Level.class, levelParam);
		
		for (AssetDescriptor<?> desc : Assets.TEXTURES_INSTRUMENT) {
			assetManager.load(desc);
		}
		
		assetManager.load(Assets.SOUND_PULSE_EASY);
		assetManager.load(Assets.SOUND_PULSE_MEDIUM);
		assetManager.load(Assets.SOUND_PULSE_HARD);
		assetManager.load(Assets.MUSIC_GAME_AMBI);
		
	}

	@Override
	public void unloadAssets(AssetManager assetManager) {
		assetManager.unload("line");
		assetManager.unload(Assets.TEXTURE_NOTE.fileName);
		assetManager.unload("textures/path.png");
		assetManager.unload("assets/shineon1.png");
	
		assetManager.unload(levelFile);
		
		for (AssetDescriptor<?> desc : Assets.TEXTURES_INSTRUMENT) {
			assetManager.unload(desc.fileName);
		}	
		
		assetManager.unload(Assets.SOUND_PULSE_EASY.fileName);
		assetManager.unload(Assets.SOUND_PULSE_MEDIUM.fileName);
		assetManager.unload(Assets.SOUND_PULSE_HARD.fileName);
		assetManager.unload(Assets.MUSIC_GAME_AMBI.fileName);
		
		// Cleared here, so setLevel must be called again before the next loadAssets.
		levelFile = null;
		
		// Pools are keyed by GL texture handle, which a reloaded texture may reuse or change, so
		// the pools are dropped together with the textures.
		decalPool.dispose();
		
	}
	
	public void setLevel(final String levelFile, final LevelParameter levelParam) {
		this.levelFile = levelFile;
		this.levelParam = levelParam;
	}

}
