/*
 * Exercises SetupDBModel against a live local database. One test creates the user and schema,
 * reads the rewritten conf/magicDb.xml back and runs setupDB twice; the other checks that a failed
 * root login leaves the file untouched. Because the tests overwrite the shipped configuration
 * file, each test saves its bytes first and writes them back afterwards.
 */
package com.gd.magic.setup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gd.magic.console.DBDef;
import com.gd.magic.util.ClassUtil;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Needs MariaDB or MySQL on 127.0.0.1:3306 with root and an empty password.
 */
public class SetupDBModelTest
{
	/**
	 * The path is relative to the working directory, so the tests must run from a directory beside
	 * webapp.
	 */
	private static final Path CONF = Paths.get( "../webapp/WEB-INF/classes/conf/magicDb.xml" );

	private byte[] shipped;

	@Before
	public void saveConf() throws Exception
	{
		shipped = Files.readAllBytes( CONF );
	}

	@After
	public void restoreConf() throws Exception
	{
		// This runs even when a test fails, so a failed test does not leave its settings in the
		// shipped file.
		Files.write( CONF, shipped );
	}

	private static DBDef root( String password )
	{
		DBDef dbDef = new DBDef();
		dbDef.setAdd( "127.0.0.1" );
		dbDef.setPort( 3306 );
		dbDef.setUserName( "root" );
		dbDef.setPassword( password );
		return dbDef;
	}

	private static int countRows( Connection conn ) throws Exception
	{
		ResultSet rs = conn.createStatement().executeQuery( "select count(*) from eps_user" );
		rs.next();
		return rs.getInt( 1 );
	}

	@Test
	public void createsUserSchemaConfAndInitData() throws Exception
	{
		SetupDBModel model = new SetupDBModel();
		assertTrue( model.createDBUserAndSchema( root( "" ) ) );

		Element db = new SAXReader().read( CONF.toFile() ).getRootElement().element( "database" );
		assertEquals( "eps", db.attributeValue( "username" ) );
		// 写入的URL读回时是普通的&，不是转义过的&amp;
		assertEquals( "jdbc:mysql://127.0.0.1:3306/card_eps?autoReconnect=true&useUnicode=true&characterEncoding=utf-8&mysqlEncoding=utf8", db.attributeValue( "url" ) );
		// Logging in as eps with the password just written to the conf shows that the user exists
		// and can open card_eps.
		Connection conn = DriverManager.getConnection( "jdbc:mysql://127.0.0.1:3306/card_eps", "eps", db.attributeValue( "password" ) );

		// 与Starter相同的上下文类加载器
		File home = new File( "../webapp" );
		List<URL> urls = new ArrayList<URL>();
		urls.add( new File( home, "WEB-INF/classes" ).toURI().toURL() );
		ClassUtil.addJars( new File( home, "WEB-INF/lib" ), urls );
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		// The new loader's parent is the previous one, so test classes still resolve while the
		// WEB-INF classes and jars are added; finally restores the old loader for later tests.
		Thread.currentThread().setContextClassLoader( new URLClassLoader( urls.toArray( new URL[0] ), old ) );
		try
		{
			model.setupDB();
			assertEquals( 2, countRows( conn ) );
			// 再次初始化：表先被删除重建，否则create table失败、表仍为空
			conn.createStatement().execute( "delete from eps_user" );
			model.setupDB();
			assertEquals( 2, countRows( conn ) );
		}
		finally
		{
			Thread.currentThread().setContextClassLoader( old );
			conn.close();
		}
	}

	@Test
	public void wrongRootPasswordLeavesConfUnchanged() throws Exception
	{
		assertFalse( new SetupDBModel().createDBUserAndSchema( root( "wrong-password" ) ) );
		// The comparison runs before @After restores the file, so any write by the failed call
		// would show.
		assertArrayEquals( shipped, Files.readAllBytes( CONF ) );
	}
}
