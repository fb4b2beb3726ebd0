/*
 * Builds a Tree from hierarchy rows returned by a list of SQL queries, and serves as that tree's
 * loader. The first two queries run on the calling thread and any others run on a background
 * thread, with the loading state set before and cleared when that thread ends. Each row becomes a
 * HierarchyNodeData that is passed with its depth to the inherited breadth-first load. The row
 * counter carries across queries, so the tree count ends up as the total rows read so far.
 */
package oracle.olap.hierviewerapp.hierarchyviewer;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.List;

import oracle.olap.hierviewerapp.db.Database;
import oracle.olap.hierviewerapp.tree.loader.TreeLoaderBreadthFirst;
import oracle.olap.hierviewerapp.tree.model.HierarchyNodeData;
import oracle.olap.hierviewerapp.tree.model.Tree;

/**
 * This class loads the hierarchy data from star tables
 */
public class HierarchyStarLoader extends TreeLoaderBreadthFirst {
  private Database db;
  private String[] sql;
  /**
   * One-based counter over every row of every query; the tree count is set to rowNum - 1.
   */
  private int      rowNum;

  public HierarchyStarLoader(Database db, List<String> levelNames, String[] sql) {
    super(new Tree());
    this.db = db;
    this.sql = sql;
    getTree().setTreeLoader(this);
    getTree().setLevelNames(levelNames);
    rowNum = 1;
  }

  public void loadData() throws SQLException {
    // With five statements, sql[0] and sql[1] load here and sql[2] to sql[4] load in the thread.
    int n = sql.length;
    // The first 2 sql statements are loaded synchronously; the remaining
    // statements are loaded in a background thread.
    if (n > 2)
      n = 2;

    setLoadingState(true);
    for (int i = 0; i < n; i++) {
      loadTree(db, sql[i]);
    }


    // The thread starts even with two or fewer statements; its loop then does nothing and finally
    // clears the loading state.
    Runnable r = new Runnable() {
        public void run() {

          try {
            for (int i = 2; i < sql.length; i++) {
              loadTree(db, sql[i]);
            }
            setLoadingState(false);
          }
          catch (SQLException e) {
            e.printStackTrace();
          }
          finally {
            setLoadingState(false);
          }
        }
    };
        
    Thread t = new Thread(r);
    t.start();
    
  }

  /**
   * Each result row must have the columns key, depth, parent and description.
   */
  private void loadTree(Database db, String sql) throws SQLException {
    Date startDate = new Date();
    System.out.println(new Date() + " Starting");
    
    Statement s = db.getConnection().createStatement();
    try {
      System.out.println(sql);

      s.execute(sql);
      ResultSet resultSet = s.getResultSet();
      resultSet.setFetchSize(10000);
      int loadingAtDepth = -1;
      int depth = -1;
      while (resultSet.next()) {
        if ((rowNum % 10000 == 0) || (rowNum == 1)) {
          long diffms = new java.util.Date().getTime() - startDate.getTime();
          long seconds = diffms/1000;
          System.out.println(seconds + " seconds Loading row=" + rowNum);
        }
        HierarchyNodeData hnode = new HierarchyNodeData(getTree());
        hnode.dimKey = resultSet.getString("key");
        depth = resultSet.getInt("depth");
        hnode.parent = resultSet.getString("parent");
        hnode.desc = resultSet.getString("description");
        load(hnode, hnode,depth);
        rowNum++;
        // When depth changes, the previous depth is reported as finished.
        if (depth != loadingAtDepth) {
          // Minus one means no depth seen yet, so nothing is reported finished on the first row.
          if (loadingAtDepth != -1)
            setFinishedLoadingDepth(loadingAtDepth);
          loadingAtDepth = depth;
        }
        // Stopped loads leave the tree count untouched
        if (isStopLoadingData())
          return;
      }
      // Depth stays -1 only when the query returned no rows.
      if (depth != -1)
        setFinishedLoadingDepth(depth);
      // After 25 rows over all queries, rowNum is 26 and the count is 25.
      getTree().setCount(rowNum - 1);
    } finally {
      s.close();
    }
  }
}
