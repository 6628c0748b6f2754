/*
 * Picks a random mood once, at construction. A uniform draw compared with the positive threshold
 * chooses the good or the bad set. One index then selects both a description from a string array
 * resource and the drawable at the same position in a parallel table. The getters only return
 * these stored values.
 */
package com.rennenia.facemoodscanner.logic;

import android.content.Context;

import com.rennenia.facemoodscanner.R;

import java.util.Random;

public class Mood {

	public static final int GENDER_MALE = 0;
	public static final int GENDER_FEMALE = 1;
	public static final int GENDER_WHATEVER = 2;

	/**
	 * Order must match the good_mood string array entry by entry, since one index selects from
	 * both; holds 16 drawables.
	 */
	private static final int[] good_mood_imgs = { R.drawable.mood_blissful, R.drawable.mood_confident, R.drawable.mood_curious, R.drawable.mood_exited,
		R.drawable.mood_happy, R.drawable.mood_innocent, R.drawable.mood_joyfull, R.drawable.mood_lovestruck, R.drawable.mood_mediative,
		R.drawable.mood_mischievous, R.drawable.mood_optimistic, R.drawable.mood_relaxed, R.drawable.mood_satisfied, R.drawable.mood_pleased,
		R.drawable.mood_cheerful, R.drawable.mood_rocknroll };
	/**
	 * Parallel to the mood_array string array in the same order; holds 27 drawables.
	 */
	private static final int[] bad_mood_imgs = { R.drawable.mood_aggresive, R.drawable.mood_overvelmed, R.drawable.mood_anxious, R.drawable.mood_arrogant_b,
		R.drawable.mood_apologetic, R.drawable.mood_bashful, R.drawable.mood_bored, R.drawable.mood_cautious, R.drawable.mood_concentrating,
		R.drawable.mood_demure, R.drawable.mood_dissapointed, R.drawable.mood_disbeliving, R.drawable.mood_hangover, R.drawable.mood_mad,
		R.drawable.mood_envious, R.drawable.mood_exhausted, R.drawable.mood_frightened, R.drawable.mood_frustrated, R.drawable.mood_horified,
		R.drawable.mood_lonely, R.drawable.mood_perplexed, R.drawable.mood_puzzled, R.drawable.mood_sad, R.drawable.mood_mean, R.drawable.mood_undecided,
		R.drawable.mood_alienated, R.drawable.mood_enraged };

	/**
	 * About three in four moods are positive.
	 */
	private double positive_probab = 0.75;
	private int mood_img = 0;
	private String mood_descr = "";
	private boolean positive = false;

	public Mood(final Context context) {
		// Each Mood creates its own unseeded Random, so each instance draws independently.
		Random r = new Random();

		double mood = r.nextDouble();

		// Example: a draw of 0.8 is not below 0.75, so the bad-mood branch runs.
		positive = mood < positive_probab;

		if (positive) {// good mood

			String[] arr = context.getResources().getStringArray(R.array.good_mood);
			// The index ranges over the string array length, so that array must not be longer than
			// good_mood_imgs or the lookup throws ArrayIndexOutOfBoundsException; an empty array
			// makes nextInt throw.
			int rnd = r.nextInt(arr.length);
			mood_img = good_mood_imgs[rnd];
			mood_descr = arr[rnd];

		} else {// bad mood

			String[] arr = context.getResources().getStringArray(R.array.mood_array);
			// The same rule applies here: mood_array must not be longer than bad_mood_imgs, and it
			// must not be empty.
			int rnd = r.nextInt(arr.length);
			mood_img = bad_mood_imgs[rnd];
			mood_descr = arr[rnd];

		}

	}

	public int getMoodImgID() {
		return mood_img;
	}

	public String getMoodDescr() {
		return mood_descr;
	}

	public boolean isPositive() {
		return positive;
	}
}
