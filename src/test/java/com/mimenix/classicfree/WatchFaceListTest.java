/*
 * Checks that the package manager finds exactly the gold and silver services as watch faces. Each
 * must be guarded by the wallpaper-binding permission and carry wallpaper XML meta-data whose root
 * element is wallpaper.
 */
package com.mimenix.classicfree;

import android.Manifest;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WatchFaceListTest
{
	@Test
	public void aWatchFindsBothFacesWithPermissionAndWallpaperMetaData() throws Exception
	{
		// Comparing as sets ignores the order in which the services are found.
		Set<String> found = new TreeSet<>();
		for(ResolveInfo info : WatchFaceHost.findFaces())
		{
			found.add(info.serviceInfo.name);
			assertEquals(Manifest.permission.BIND_WALLPAPER, info.serviceInfo.permission);
			XmlResourceParser xml = info.serviceInfo.loadXmlMetaData(RuntimeEnvironment.getApplication().getPackageManager(), "android.service.wallpaper");
			// The binary parser gives START_DOCUMENT first.
			xml.next();
			// Moves past any whitespace to the root element, whose name is checked next.
			xml.nextTag();
			assertEquals("wallpaper", xml.getName());
		}
		assertEquals(Set.of(ClassicGoldWFService.class.getName(), ClassicSilverWFService.class.getName()), found);
	}
}
