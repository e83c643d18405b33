/*
 * Resets a database: drops every table in the connection's current catalog, then runs the sql
 * elements of an XML init file in document order. main connects using the driver, url, username
 * and password attributes of the database element in conf/magicDb.xml. read parses both XML
 * resources, which are found through the context class loader, and returns their root elements.
 */
package com.gd.magic.db;

import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/*
 * 数据库初始化服务，配置conf/magicDb.xml及初始化文件均从上下文类加载器读取
 * 用法：SetupService dropAndInitDB init/test/init.xml
 */
public class SetupService
{
	public static void main( String[] args ) throws Exception
	{
		if( !"dropAndInitDB".equals( args[0] ) )
		{
			System.out.println( "未知命令：" + args[0] );
			return;
		}
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Element db = read( loader.getResource( "conf/magicDb.xml" ) ).element( "database" );
		Class.forName( db.attributeValue( "driver" ) );
		System.out.println( "连接数据库 " + db.attributeValue( "url" ) );
		Connection conn = DriverManager.getConnection( db.attributeValue( "url" ), db.attributeValue( "username" ), db.attributeValue( "password" ) );
		try
		{
			Statement st = conn.createStatement();
			// 删除数据库中已有的表
			List<String> tables = new ArrayList<String>();
			// Names are collected and the result set closed before any drop runs, so no table is
			// removed while the metadata is still being read.
			ResultSet rs = conn.getMetaData().getTables( conn.getCatalog(), null, "%", new String[] { "TABLE" } );
			while( rs.next() )
			{
				tables.add( rs.getString( "TABLE_NAME" ) );
			}
			rs.close();
			for( String table : tables )
			{
				System.out.println( "删除表 " + table );
				st.execute( "drop table `" + table + "`" );
			}
			// 按顺序执行初始化文件中的语句
			System.out.println( "执行初始化文件 " + args[1] );
			for( Object sql : read( loader.getResource( args[1] ) ).elements( "sql" ) )
			{
				String text = ( (Element) sql ).getTextTrim();
				System.out.println( text );
				// A failing statement ends the run at that point, and the finally block still
				// closes the connection.
				st.execute( text );
			}
			st.close();
			System.out.println( "数据库初始化完成" );
		}
		finally
		{
			conn.close();
		}
	}

	private static Element read( URL url ) throws Exception
	{
		return new SAXReader().read( url ).getRootElement();
	}
}
