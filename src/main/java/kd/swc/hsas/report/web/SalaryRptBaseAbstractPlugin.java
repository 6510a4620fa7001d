/*
 * Builds salary report data and dynamic columns around a SalaryRptQueryInfo that is kept per page.
 * queryBatchBy has the subclass's param handler turn the request into that query info, runs the
 * subclass batch query, then stores the query info in the page cache as a Base64 string of its
 * Java serialization. query reads it back by the request's "pageid", folds in the load-all flags
 * that batch loading writes under separate keys, delegates, and caches it again. getColumns turns
 * the query info's column list into report columns nested under header groups, so one of the two
 * query methods must run first to set the field.
 */
package kd.swc.hsas.report.web;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.Tips;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.ColumnStyle;
import kd.bos.entity.report.ComboReportColumn;
import kd.bos.entity.report.DecimalReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportColumnGroup;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.exception.KDBizException;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.orm.util.StringUtils;
import kd.swc.hsas.business.salaryrpt.SalaryRptDateLogger;
import kd.swc.hsas.report.api.SalaryRptParamHandler;
import kd.swc.hsas.report.entity.SalaryRptAmountFormatInfo;
import kd.swc.hsas.report.entity.SalaryRptColumnInfo;
import kd.swc.hsas.report.entity.SalaryRptComboFormatInfo;
import kd.swc.hsas.report.entity.SalaryRptDecimalFormatInfo;
import kd.swc.hsas.report.entity.SalaryRptFormatInfo;
import kd.swc.hsas.report.entity.SalaryRptQueryInfo;
import kd.swc.hsbp.common.cache.SWCPageCache;

/**
 * Subclasses supply the param handler and the per-query logic; queryBatchBy(queryParam, queryInfo)
 * may also be overridden.
 */
public abstract class SalaryRptBaseAbstractPlugin extends AbstractReportListDataPlugin{
	
	/**
	 * Shared with subclasses; each logStart label is paired with a logEnd of the same label.
	 */
	protected SalaryRptDateLogger timeLog = new SalaryRptDateLogger(SalaryRptBaseAbstractPlugin.class);
	/**
	 * Set on entry by queryBatchBy or query and read later by getColumns and subclass code, so it
	 * holds the query info of the last call handled by this instance.
	 */
	protected SalaryRptQueryInfo queryInfo;

	@Override
	public DataSet queryBatchBy(ReportQueryParam queryParam) {
		
		timeLog.logStart("SalaryRptBaseAbstractPlugin queryBatchBy ");
		
		SalaryRptParamHandler rptQueryParamHandler = getRptQueryParamHandler();
		
		// The handler also fills the page id that cacheQueryInfo later uses as the cache key.
		timeLog.logStart("SalaryRptBaseAbstractPlugin queryBatchBy handleRptQueryParam ");
		// 设置报表查询信息
		queryInfo = rptQueryParamHandler.handleRptQueryParam(queryParam);
		timeLog.logEnd("SalaryRptBaseAbstractPlugin queryBatchBy handleRptQueryParam ");
		
		// do query batch by
		DataSet dataSet = queryBatchBy(queryParam, queryInfo);
		
		// Cached after the subclass query so that anything it set on the query info, such as the
		// load-all state of the first batch, is what later query calls on this page read back.
		cacheQueryInfo(queryInfo);
		
		timeLog.logEnd("SalaryRptBaseAbstractPlugin queryBatchBy ");
		
		return dataSet;
	}
	
	protected abstract SalaryRptParamHandler getRptQueryParamHandler();
	
	@Override
	public DataSet query(ReportQueryParam reportQueryParam, Object o) throws Throwable {
		
		timeLog.logStart("SalaryRptBaseAbstractPlugin query");
		
		// Throws KDBizException when the request carries no "pageid".
		String pageId = getPageId(reportQueryParam);
		
		// 缓存查询获取
		queryInfo = getCacheQueryInfo(pageId);
		
		DataSet query = query(reportQueryParam, o, queryInfo);
		
		// Caches the field, not the value read above: a subclass query may have swapped in a
		// fresher copy of the query info while waiting.
		cacheQueryInfo(queryInfo);
		
		timeLog.logEnd("SalaryRptBaseAbstractPlugin query");
		
		return query;
	}
	
	@Override
	public List<AbstractReportColumn> getColumns(List<AbstractReportColumn> columns) {
		
		List<SalaryRptColumnInfo> salaryRptColumnInfoList = queryInfo.getSalaryRptColumnInfoList();
		
		// 列分组
		Map<String,ReportColumnGroup> groupMap = new HashMap<>(salaryRptColumnInfoList.size());
		
		// 创建动态列
		for (SalaryRptColumnInfo columnInfo : salaryRptColumnInfoList) {
			// Columns marked not to build are left out of the report entirely.
			if (!columnInfo.isBuildColumn()) {
				continue;
			}
			
			ReportColumn column = createReportColumn(columnInfo);
			
			List<String> parentHeaders = columnInfo.getParentHeaders();
			
			// Creates any missing groups along the header chain and returns the innermost one;
			// null means the column goes straight to the top level.
			ReportColumnGroup group = getReportColumnGroup(parentHeaders, groupMap, columns);
			
			if (group != null) {
				group.getChildren().add(column);
			} else {
				// Top-level columns are appended after any columns already in the list passed in.
				columns.add(column);
			}
		}
		return columns;
	}
	
	/**
	 * 获取列分组
	 * @param parentHeaders 所有父级分组code
	 * @param groupMap      columnGroup Map
	 * @param columns       AbstractReportColumn List
	 * @return 最末级分组，无父级分组时为null
	 */
	private ReportColumnGroup getReportColumnGroup(List<String> parentHeaders,Map<String, ReportColumnGroup> groupMap, List<AbstractReportColumn> columns) {
		// Walks the headers from outermost to innermost, so each parent exists before its child
		// looks it up. Example: headers ["A","B"] create A at the top level and B inside A, and
		// return B; a later column with ["A","C"] finds A and creates only C under it.
		ReportColumnGroup group = null;

		if (CollectionUtils.isEmpty(parentHeaders)) {
			return null;
		}

		for (int i = 0; i < parentHeaders.size(); i++) {
			String parentHeader = parentHeaders.get(i);
			group = groupMap.get(parentHeader);
			// A group that already exists is reused as is and is not linked to a parent again.
			if (group == null) {
				group = new ReportColumnGroup();
				group.setCaption(new LocaleString(parentHeader));
				group.setFieldKey(parentHeader);
				groupMap.put(parentHeader, group);
				
				ReportColumnGroup parentGroup;
				int lastIndex = i - 1;
				// The first header in the chain has no parent, so its new group goes into the
				// top-level list.
				if (lastIndex < 0) {
					columns.add(group);
				} else {
					// The previous header was found or created one step earlier, so this lookup
					// finds it.
					parentGroup = groupMap.get(parentHeaders.get(lastIndex));
					parentGroup.getChildren().add(group);
				}
			}
		}
		// Group of the last header, which receives the column.
		return group;
	}

	/**
	 * 创建动态报表列
	 * @param columnInfo 列属性信息
	 * @return 报表列
	 */
	private ReportColumn createReportColumn(SalaryRptColumnInfo columnInfo) {
		// Plain column for most types; the decimal and combo cases replace it with their own
		// column classes.
		ReportColumn reportColumn = new ReportColumn();
		String dataType = columnInfo.getDataType();
		
		SalaryRptFormatInfo formatInfo = columnInfo.getFormatInfo();
		
		// dataType must not be null, since switching on a null String throws NullPointerException;
		// unknown values fall through to text.
		switch (dataType) {
			case "amount":
				reportColumn.setFieldType("amount");
				reportColumn.setZeroShow(true);
				if (formatInfo != null) {
					// The amount format info names the field holding each row's currency, which
					// the amount column uses to format its values.
					reportColumn.setCurrencyField(((SalaryRptAmountFormatInfo) formatInfo).getCurrencyFieldCode());
				}
				break;
			case "decimal":
				reportColumn = new DecimalReportColumn();
				reportColumn.setFieldType("decimal");
				reportColumn.setZeroShow(true);
				if (formatInfo != null) {
					reportColumn.setScale(((SalaryRptDecimalFormatInfo)formatInfo).getScale());
				}
				// Overrides the zero display set above: item columns show zero, other decimal
				// columns hide it.
				if (columnInfo.isItem()) {
					reportColumn.setZeroShow(true);
				} else {
					reportColumn.setZeroShow(false);
				}
				
				break;
			case "integer":
				reportColumn.setFieldType("integer");
				// Same rule as decimal: zeros show only for item columns.
				if (columnInfo.isItem()) {
					reportColumn.setZeroShow(true);
				} else {
					reportColumn.setZeroShow(false);
				}
				
				break;
			case "date":
				reportColumn.setFieldType("date");
				break;
			case "combofield":
				reportColumn = new ComboReportColumn();
				reportColumn.setFieldType("combofield");
				if (formatInfo != null) {
					((ComboReportColumn)reportColumn).setComboItems(((SalaryRptComboFormatInfo)formatInfo).getValueMapItemList());
				}
				break;
			case "boolean":
				reportColumn.setFieldType("boolean");
				break;
			case "currency":
				reportColumn.setFieldType("currency");
				// Currency values refer to the bd_currency base data entity.
				reportColumn.setEntityId("bd_currency");
				break;
			default:
				reportColumn.setFieldType("text");
				break;
		}
		
		reportColumn.setCaption(new LocaleString(columnInfo.getCaption()));
		reportColumn.setFieldKey(columnInfo.getFieldCode());
		reportColumn.setHideSingleColumnRow(false);
		// The width is passed as text, so a width of 120 becomes "120".
		reportColumn.setWidth(new LocaleString(String.valueOf(columnInfo.getColumnWidth())));
		reportColumn.setFreeze(columnInfo.isFreeze());
		reportColumn.setHide(columnInfo.isHide());
		String tipStr = columnInfo.getTip();
		// A text tooltip is attached only when the tip is non-empty.
		if (!StringUtils.isEmpty(tipStr)) {
			Tips tips = new Tips();
			tips.setType("text");
			tips.setContent(new LocaleString(tipStr));
			
			reportColumn.setCtlTips(tips);
		}
		
		ColumnStyle style = new ColumnStyle();
		style.setTextAlign(columnInfo.getAlignment());
		reportColumn.setStyle(style);
		return reportColumn;
	}

	/**
	 * Default does no batch work and returns null; subclasses override it to load data.
	 */
	protected DataSet queryBatchBy(ReportQueryParam queryParam, SalaryRptQueryInfo queryInfo) {
		return null;
	}
	
	protected abstract DataSet query(ReportQueryParam reportQueryParam, Object o, SalaryRptQueryInfo queryInfo);


	protected String getPageId(ReportQueryParam queryParam) {
		// The value must be a String, or the cast below throws ClassCastException.
		Object pageid = queryParam.getCustomParam().get("pageid");
		if (pageid == null) {
			throw new KDBizException("pageid can not null when query data ");
		}
		return (String) pageid;
	}
	
	
	/**
	 * 将查询信息保存到页面缓存
	 * @param queryInfo 查询信息
	 */
	protected void cacheQueryInfo(SalaryRptQueryInfo queryInfo) {
		// The cache is keyed by the page id stored inside the query info, not by the request.
		String pageId = queryInfo.getPageId();
		
		SWCPageCache pageCache = new SWCPageCache(pageId);
		// Serializes the whole object graph, so SalaryRptQueryInfo and everything it holds must be
		// Serializable; otherwise toSerializedString throws a RuntimeException.
		pageCache.put("queryInfo", toSerializedString(queryInfo));
		// Changes to the page cache are written only when saveChanges is called.
		pageCache.saveChanges();
	}
	
	/**
	 * 根据页面Id， 从缓存获取SalaryRptQueryInfo
	 * @param pageId 页面Id
	 * @return 查询信息
	 */
	protected SalaryRptQueryInfo getCacheQueryInfo(String pageId) {
		SWCPageCache pageCache = new SWCPageCache(pageId);
		
		// Needs a query info already cached for this page by queryBatchBy; if none is there,
		// decoding fails and a RuntimeException is thrown.
		String salaryReportQueryInfo = pageCache.get("queryInfo", String.class);
		
		SalaryRptQueryInfo queryInfo = (SalaryRptQueryInfo) fromSerializedString(salaryReportQueryInfo);
		
		// DataSet用于批量查询，批量查询完成后才会在缓存中添加该字段
		if (!queryInfo.isLoadAll()) {
			// 是否全部加载
            Boolean isLoadAll = pageCache.get("report_isLoadAll", Boolean.class);
            // Checks for null first, because the flag exists only after batch loading has
            // finished.
            if (null != isLoadAll && isLoadAll) {
                Integer totalBatch = pageCache.get("report_totalBatch", Integer.class);
                queryInfo.setLoadAll(true);
                queryInfo.setTotalBatch(totalBatch);
            }
		}
		
		return queryInfo;
	}
	
	/**
	 * 对象序列化为base64 字符串
	 * @param obj 待序列化对象
	 * @return base64 字符串
	 */
	private String toSerializedString(Object obj) {
		// Java serialization gives bytes; Base64 turns them into a String the page cache can hold.
		try(ByteArrayOutputStream out = new ByteArrayOutputStream();
		ObjectOutputStream os = new ObjectOutputStream(out);) {
			os.writeObject(obj);
			return Base64.getEncoder().encodeToString(out.toByteArray());
		} catch (Exception ex) {
			// Checked serialization errors are rethrown unchecked so callers need no throws
			// clause.
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * base64 字符串反序列化为对象
	 * @param s base64 字符串
	 * @return 反序列化对象
	 */
	private Object fromSerializedString(String s) {
		// Exact inverse of toSerializedString: Base64 decode, then readObject.
		try(ByteArrayInputStream in = new ByteArrayInputStream(Base64.getDecoder().decode(s));
				ObjectInputStream is = new ObjectInputStream(in)) {
			return is.readObject();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
}
