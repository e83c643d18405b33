/*
 * Prepares a MySQL server for the application. createDBUserAndSchema logs in with the admin
 * account from a DBDef and recreates a fixed user and an empty schema. It then rewrites
 * magicDb.xml so the server connects as that user. It returns false at the first failing stage,
 * and earlier effects stay in place. setupDB then runs SetupService by reflection and reports
 * failure only by printing.
 */
package com.gd.magic.setup;

import com.gd.magic.console.DBDef;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class SetupDBModel
{
	// 将要创建的数据库用户及schema的名称
	private static String DB_USERNAME = "eps";
	private static String DB_PASSWORD = "DB_PASSWORD_PLACEHOLDER";
	private static String DB_SCHEMA_NAME = "card_eps";
	// 要更新的配置文件位置
	private static String MAGICDB_CONF_FILE = "../webapp/WEB-INF/classes/conf/magicDb.xml";

	/*
	 * 创建指定mysql配置下的用户和schema
	 */
	public boolean createDBUserAndSchema( DBDef dbDef )
	{
		try
		{
			Class.forName( "com.mysql.jdbc.Driver" );
		}
		catch( Exception e )
		{
			e.printStackTrace();
			return false;
		}
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;

		// 创建用户和schema
		try
		{
			// The URL names no schema, since the schema is created only below.
			conn = DriverManager.getConnection( "jdbc:mysql://" + dbDef.getAdd() + ":" + dbDef.getPort() + "/?autoReconnect=true&useUnicode=true&characterEncoding=utf-8&mysqlEncoding=utf8", dbDef.getUserName(), dbDef.getPassword() );
		}
		catch( SQLException e )
		{
			e.printStackTrace();
			System.out.println( "无法连接到数据库，MySQL服务器地址或root账户用户名或密码有误" );
			return false;
		}
		try
		{
			st = conn.createStatement();
			// 查询用户是否已经创建，若已创建则先删除用户
			rs = st.executeQuery( "SELECT * FROM mysql.`user` u where u.user='" + DB_USERNAME + "'" );
			// An existing user is dropped first so that create user does not fail on a repeated
			// run.
			if( rs.next() )
			{
				st.execute( "drop user " + DB_USERNAME );
			}
			// 创建数据库用户
			st.execute( "create user " + DB_USERNAME + " identified by '" + DB_PASSWORD + "'" );
			st.execute( "grant all privileges on *.* to '" + DB_USERNAME + "' identified by '" + DB_PASSWORD + "'" );
			st.execute( "flush privileges" );
			// 删除并创建Schema
			st.execute( "drop database if exists " + DB_SCHEMA_NAME );
			st.execute( "create database " + DB_SCHEMA_NAME );
		}
		catch( SQLException e )
		{
			System.out.println( "无法创建数据库用户或数据库，请检查root用户权限" );
			return false;
		}
		finally
		{
			if( rs != null )
			{
				try
				{
					rs.close();
				}
				catch( SQLException e )
				{}
			}
			if( st != null )
			{
				try
				{
					st.close();
				}
				catch( SQLException e )
				{}
			}
			if( conn != null )
			{
				try
				{
					conn.close();
				}
				catch( SQLException e )
				{}
			}
		}
		// 让服务器端使用配置的用户账号连接该数据库
		try
		{
			// Reached only when every SQL step succeeded, since each SQL failure returned above.
			setServerDBConf( dbDef );
		}
		catch( Exception e )
		{
			System.out.println( "无法将数据库设置写入配置文件" );
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/*
	 * 数据库配置写入配置文件
	 */
	private void setServerDBConf( DBDef dbDef ) throws Exception
	{
		File f = new File( MAGICDB_CONF_FILE );
		SAXReader saxReader = new SAXReader();
		// 不解析外部实体及外部DTD
		saxReader.setFeature( "http://xml.org/sax/features/external-general-entities", false );
		saxReader.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
		saxReader.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
		Document document = saxReader.read( f );

		// 设置DB属性
		Element root = document.getRootElement();
		Element db = root.element( "database" );
		// A missing database element is created. An existing one is updated in place, because
		// addAttribute replaces an attribute of the same name.
		if( db == null )
		{
			db = root.addElement( "database" );
		}
		db.addAttribute( "name", "MySQL" );
		db.addAttribute( "dialect", "org.hibernate.dialect.MySQLDialect" );
		db.addAttribute( "driver", "com.mysql.jdbc.Driver" );
		String url = "jdbc:mysql://" + dbDef.getAdd() + ":" + dbDef.getPort() + "/" + DB_SCHEMA_NAME + "?autoReconnect=true&useUnicode=true&characterEncoding=utf-8&mysqlEncoding=utf8";
		db.addAttribute( "url", url );
		db.addAttribute( "username", DB_USERNAME );
		db.addAttribute( "password", DB_PASSWORD );
		db.addAttribute( "defaultDb", "true" );
		db.addAttribute( "inited", "false" );

		OutputFormat format = OutputFormat.createPrettyPrint();
		// Overwrites the file in pretty-printed form, keeping the rest of the document.
		XMLWriter writer = new XMLWriter( new FileOutputStream( f ), format );
		writer.write( document );
		writer.close();
	}

	/*
	 * 初始化数据库，通过SetupService以dropAndInitDB参数执行init/test/init.xml
	 */
	public void setupDB()
	{
		String[] dbArgs = new String[] { "dropAndInitDB", "init/test/init.xml" };
		try
		{
			// The class is looked up by name at run time and main is called statically. Failures,
			// including exceptions thrown inside main, are only printed.
			Class<?> setupClass = Thread.currentThread().getContextClassLoader().loadClass( "com.gd.magic.db.SetupService" );
			Method m = setupClass.getMethod( "main", new Class[] { String[].class } );
			// dbArgs is wrapped in an Object array so invoke passes it as the single String[]
			// argument instead of spreading it.
			m.invoke( null, new Object[] { dbArgs } );
		}
		catch( Exception e )
		{
			e.printStackTrace();
			System.out.println( "初始化数据库出现错误" );
		}
	}
}
